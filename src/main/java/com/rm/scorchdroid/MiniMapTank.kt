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
