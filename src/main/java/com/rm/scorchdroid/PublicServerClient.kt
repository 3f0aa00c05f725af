package com.rm.scorchdroid

import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Pulls the public Scorched Earth server list and pings each entry, so the
 * server menu can show who is online and how far away they are.
 *
 * Pings are raw TCP connect times, measured on the path to the game server.
 */
object PublicServerClient {

    /** Replies longer than this are rejected. */
    private const val MAX_BYTES = 256 * 1024

    /** Connect and read timeout for the list fetch. */
    private const val FETCH_TIMEOUT_MS = 5_000

    /**
     * Connect timeout for each probe; a server slower than this gets a null ping.
     */
    private const val PING_TIMEOUT_MS = 1_800

    /** How many servers to probe at once. */
    private const val MAX_PINGS_AT_ONCE = 4

    /**
     * Fetch the list and probe every entry.
     *
     * [onList] fires as soon as the entries arrive, unpinged, so the menu appears
     * at once instead of sitting behind the slowest server in it. Each probe then
     * calls [onPing] the moment it lands.
     *
     * Returns false only if the list itself could not be fetched; unreachable
     * individual servers are reported with a null ping.
     */
    suspend fun load(
        onList: (List<PublicServer>) -> Unit,
        onPing: (PublicServer, Int?) -> Unit,
    ): Boolean {
        val servers = withContext(Dispatchers.IO) {
            try {
                parsePublicServers(download())
            } catch (e: Exception) {
                // Any exception from the fetch or the parse ends the load with false, and onList
                // is never called.
                null
            }
        } ?: return false
        onList(servers)

        val gate = Semaphore(MAX_PINGS_AT_ONCE)
        // Waits until every probe has finished or timed out before returning.
        coroutineScope {
            servers.forEach { server ->
                launch {
                    val ms = gate.withPermit {
                        withContext(Dispatchers.IO) { ping(server) }
                    }
                    // This runs outside the permit and on the caller's dispatcher, so a slow
                    // callback never holds up a probe slot.
                    onPing(server, ms)
                }
            }
        }
        return true
    }

    private fun download(): String {
        // The system property points the list at a stand-in (stubs/servers) instead of the public address.
        val conn = URL(System.getProperty("scorchdroid.servers") ?: PUBLIC_SERVERS_URL)
            .openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = FETCH_TIMEOUT_MS
            conn.readTimeout = FETCH_TIMEOUT_MS
            if (conn.responseCode != 200) {
                throw IOException("HTTP ${conn.responseCode}")
            }

            // Read at most one byte past the limit so an oversized reply can be
            // detected without trusting the length the server claims.
            val body = conn.inputStream.use { it.readNBytes(MAX_BYTES + 1) }
            if (body.size > MAX_BYTES) {
                throw IOException("reply too long")
            }
            return String(body, Charsets.UTF_8)
        } finally {
            conn.disconnect()
        }
    }

    /** TCP connect round trip, or null when the server is unreachable. */
    private fun ping(s: PublicServer): Int? = try {
        // The start is taken before the address is built, and InetSocketAddress resolves the host
        // name when constructed, so the figure includes the DNS lookup, which PING_TIMEOUT_MS does
        // not bound.
        val start = System.nanoTime()
        Socket().use {
            it.connect(InetSocketAddress(s.host, s.port), PING_TIMEOUT_MS)
        }
        ((System.nanoTime() - start) / 1_000_000).toInt()
    } catch (e: Exception) {
        null
    }
}
