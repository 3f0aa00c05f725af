package com.rm.scorchdroid

/**
 * One tank for the mini-map overlay.
 *
 * [colorArgb] is the player's color as ARGB. [isMe] marks the local player's tank.
 */
data class MiniMapTank(
    val x: Float,
    val y: Float,
    val colorArgb: Int,
    val flash: Boolean,
    val isMe: Boolean,
)

/** Rows are `x|y|colorArgb|flash|isMe`; malformed rows are dropped. */
fun parseMiniMapTanks(rows: Array<String>): List<MiniMapTank> = rows.mapNotNull { row ->
    val f = row.split('|')
    if (f.size != 5) return@mapNotNull null
    MiniMapTank(
        f[0].toFloatOrNull() ?: return@mapNotNull null, f[1].toFloatOrNull() ?: return@mapNotNull null,
        f[2].toIntOrNull() ?: return@mapNotNull null, f[3] == "1", f[4] == "1",
    )
}
