package com.rm.scorchdroid

/**
 * One game server as listed for the in-app server browser.
 */
data class PublicServer(
    val host: String,
    val port: Int,
    val web: Int,
    val name: String,
    val map: String,
    val players: Int,
    val slots: Int,
    val state: String? = null,
    val round: Int? = null,
    val rounds: Int? = null,
    val turn: Int? = null,
    val turns: Int? = null,
    val mod: String? = null,
    val version: String? = null,
    val humans: Int? = null,
    val bots: Int? = null,
    val uptime: Long? = null,
    val locked: Boolean = false,
    val tanks: List<PublicTank> = emptyList(),
) {
    /** The web play page of this server. */
    fun webUrl(): String = "http://$host:$web/play/"
}

/** Identifies a server across list refreshes and ping updates. */
fun key(server: PublicServer): String = "${server.host}:${server.port}"
