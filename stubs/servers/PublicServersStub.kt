// Stand-in for the public server list: an HTTP server on 127.0.0.1 (a free port) that serves JSON in the
// shape parsePublicServers reads. Its rows: three games that listen on this machine (ServerSockets opened
// here, so pings answer; each answers a JOIN line with OK, the locked one only for the password "secret"
// and with PASSWORD otherwise), one locked game that doesn't listen, and rows the app must drop (another
// protocol version, a host name, a port out of range). Any path with "big" gets a reply past the size limit.
// Started by the tests, and by stubs/phone/run.sh when SERVERS is set.
package com.rm.scorchdroid

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

object PublicServersStub {
    private val loopback = InetAddress.getLoopbackAddress()

    /** A game on this machine that answers joins; [password] null lets anyone in. */
    private fun listen(password: String?): Int {
        val socket = ServerSocket(0, 8, loopback)
        thread(isDaemon = true) {
            while (true) runCatching {
                socket.accept().use {
                    it.soTimeout = 2000
                    val line = it.getInputStream().bufferedReader().readLine() ?: return@use
                    val ok = password == null || line.substringAfter('\t') == password
                    it.getOutputStream().write(if (ok) "OK\n".toByteArray() else "PASSWORD\n".toByteArray())
                }
            }
        }
        return socket.localPort
    }

    private fun row(name: String, port: Int, players: Int, slots: Int, extra: String = "", v: String = "ew", host: String = "127.0.0.1") =
        """{"v":"$v","host":"$host","port":$port,"web":$web,"name":"$name","map":"Dunes","players":$players,"slots":$slots$extra}"""

    private val http = HttpServer.create(InetSocketAddress(loopback, 0), 0)
    private val web = http.address.port

    /** The address of the game that lets anyone in. */
    val game = "127.0.0.1:${listen(null)}"

    /** The list's address; the first use starts the server. */
    val url: String by lazy {
        val closed = ServerSocket(0, 1, loopback).use { it.localPort }
        val rows = listOf(
            row("Alpha", game.substringAfter(':').toInt(), 2, 8, ""","tanks":[{"name":"Ann","score":120,"kills":2},{"name":"Rex","bot":true},{"team":1}]"""),
            row("Bravo", listen(null), 4, 4),
            row("Crypt", listen("secret"), 0, 6, ""","locked":true"""),
            row("Dead", closed, 1, 4, ""","locked":true"""),
            row("Old", closed, 1, 4, v = "ev"),
            row("Named", closed, 1, 4, host = "games.example"),
            row("Huge", 70000, 1, 4),
        )
        http.createContext("/") { ex ->
            // The oversized reply is an empty list padded past the app's limit, so only the limit refuses it.
            val big = "big" in ex.requestURI.path
            val body = ("""{"servers":[${if (big) "" else rows.joinToString(",")}]}""" + " ".repeat(if (big) 300_000 else 0)).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        "http://127.0.0.1:$web/servers"
    }
}
