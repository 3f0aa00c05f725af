package com.rm.scorchdroid

/**
 * Everything the mini-map viewer needs to draw the arena.
 *
 * `wallType` is one of the `kWall*` values. `wallArgb` is the wall color
 * as ARGB8888.
 */
data class MiniMapInfo(
    val arenaX: Float,
    val arenaY: Float,
    val arenaWidth: Float,
    val arenaHeight: Float,
    val landWidth: Float,
    val landHeight: Float,
    val wallType: Int,
    val wallArgb: Int,
) {
    /** True if this map has a wall. */
    val hasWall: Boolean get() = wallType != kWallNone

    companion object {
        /**
         * hasWall is false only for this value; any other wallType, even one outside the kWall
         * values, counts as a wall.
         */
        const val kWallNone = 3
    }
}

/**
 * The engine's row `arenaX|arenaY|arenaWidth|arenaHeight|landWidth|landHeight|wallType|wallArgb`;
 * null when malformed.
 */
fun parseMiniMapInfo(row: String): MiniMapInfo? {
    val f = row.split('|')
    if (f.size != 8) return null
    val n = f.take(6).map { it.toFloatOrNull() ?: return null }
    return MiniMapInfo(n[0], n[1], n[2], n[3], n[4], n[5], f[6].toIntOrNull() ?: return null,
        f[7].toIntOrNull() ?: return null)
}
