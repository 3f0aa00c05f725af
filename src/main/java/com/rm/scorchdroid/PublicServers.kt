/*
 * Turns the public server-list JSON into validated PublicServer rows. parsePublicServers walks
 * root["servers"], and a row must pass protocol, host and required-field checks or it is dropped
 * whole. optText, optInt and optTanks return null or an empty list instead of throwing, so bad
 * input shrinks the result rather than failing it. At most MAX_ROWS servers are kept, each with at
 * most MAX_ROWS tanks.
 */
package com.rm.scorchdroid

internal const val PUBLIC_SERVERS_URL = "https://servers.example/scorchdroid/servers"
internal const val PUBLIC_PROTOCOL_VERSION = "ew"
private const val MAX_ROWS = 64
private const val MAX_TEXT = 40

internal fun parsePublicServers(text: String): List<PublicServer> {
    // A root that is not an object, or one with no servers array, yields an empty list rather than
    // an error.
    val root = MiniJson(text).parseDocument() as? Map<*, *> ?: return emptyList()
    val servers = root["servers"] as? List<*> ?: return emptyList()
    // take(MAX_ROWS) runs after filtering, so the 64 kept are the first 64 valid rows, not the
    // first 64 raw entries.
    return servers.mapNotNull { value ->
        if (value !is Map<*, *>) return@mapNotNull null
        // A missing tag is rejected too, because null never equals the constant.
        if (value["v"] != PUBLIC_PROTOCOL_VERSION) return@mapNotNull null
        val ws = value["ws"]
        // ws is never stored and only gates the row: it may be absent, but a non-string or one
        // longer than MAX_TEXT drops the row.
        if (ws != null && (ws !is String || ws.length > MAX_TEXT)) return@mapNotNull null
        val host = value["host"] as? String ?: return@mapNotNull null
        // Only dotted-quad IPv4 literals pass, so a host given as a name with letters drops the
        // row.
        if (host.isEmpty() || host.length > MAX_TEXT || host.any { it.code < 32 || it.code == 127 } || !isIpv4(host)) {
            return@mapNotNull null
        }
        // players may be 0 but slots must be at least 1; either one out of range drops the row.
        val players = optInt(value, "players", 0, 64) ?: return@mapNotNull null
        val slots = optInt(value, "slots", 1, 64) ?: return@mapNotNull null
        PublicServer(
            host = host,
            port = optInt(value, "port", 1, 65535) ?: return@mapNotNull null,
            web = optInt(value, "web", 1, 65535) ?: return@mapNotNull null,
            name = optText(value, "name") ?: return@mapNotNull null,
            map = optText(value, "map") ?: return@mapNotNull null,
            players = players,
            slots = slots,
            // Optional extras; absent or malformed values become null/empty.
            state = optText(value, "state", 20),
            round = optInt(value, "round", 0, 10000),
            rounds = optInt(value, "rounds", 0, 10000),
            turn = optInt(value, "turn", 0, 10000),
            turns = optInt(value, "turns", 0, 10000),
            mod = optText(value, "mod", 24),
            version = optText(value, "version", 16),
            humans = optInt(value, "humans", 0, 64),
            bots = optInt(value, "bots", 0, 64),
            uptime = (value["uptime"] as? Long)?.takeIf { it >= 0 },
            locked = value["locked"] == true,
            tanks = optTanks(value["tanks"]),
        )
    }.take(MAX_ROWS)
}

/**
 * Returns s only when it is non-empty, at most maxLength chars and free of control chars; for
 * example, a 41-char name fails the default limit of 40, and a non-string value gives null.
 */
private fun optText(map: Map<*, *>, key: String, maxLength: Int = MAX_TEXT): String? {
    val s = map[key] as? String ?: return null
    return if (s.isEmpty() || s.length > maxLength ||
        s.any { it.code < 32 || it.code == 127 }
    ) null else s
}

/**
 * Only values that arrive as Long pass the cast, so a number of any other type gives null. The
 * range is inclusive: port 65535 passes and 0 fails with min 1. Checking before toInt keeps a huge
 * Long from wrapping.
 */
private fun optInt(map: Map<*, *>, key: String, min: Long, max: Long): Int? {
    val v = map[key] as? Long ?: return null
    return if (v in min..max) v.toInt() else null
}

/** Drop-malformed, tolerant like everything else here: one bad tank row is skipped,
 *  never kills the server row. Absent block → empty list. */
private fun optTanks(raw: Any?): List<PublicTank> {
    val list = raw as? List<*> ?: return emptyList()
    return list.mapNotNull { item ->
        val t = item as? Map<*, *> ?: return@mapNotNull null
        // Only name is required. team, score, kills and wins fall back to 0 when absent or out of
        // range, so team 5 becomes 0.
        PublicTank(
            name = optText(t, "name", 24) ?: return@mapNotNull null,
            bot = t["bot"] == true,
            team = optInt(t, "team", 0, 4) ?: 0,
            score = optInt(t, "score", Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()) ?: 0,
            kills = optInt(t, "kills", 0, Int.MAX_VALUE.toLong()) ?: 0,
            wins = optInt(t, "wins", 0, Int.MAX_VALUE.toLong()) ?: 0,
        )
    }.take(MAX_ROWS)
}

private fun isIpv4(host: String): Boolean {
    val parts = host.split('.')
    return parts.size == 4 && parts.all { part ->
        part.length in 1..3 && part.all { it in '0'..'9' } && part.toInt() <= 255
    }
}
