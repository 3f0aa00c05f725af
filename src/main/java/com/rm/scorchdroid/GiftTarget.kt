package com.rm.scorchdroid

/** A player that money can be gifted to. */
data class GiftTarget(val playerId: Int, val name: String)

/** Rows are `playerId|name`; a row without a numeric id is dropped. */
fun parseGiftTargets(rows: Array<String>): List<GiftTarget> = rows.mapNotNull { row ->
    val f = row.split('|', limit = 2)
    if (f.size != 2) return@mapNotNull null
    GiftTarget(f[0].toIntOrNull() ?: return@mapNotNull null, f[1])
}
