package com.rm.scorchdroid

/** A map measurement: a straight line from the pending first tap to the next tap. */
data class MapLine(
    val ax: Float,
    val ay: Float,
    val bx: Float,
    val by: Float,
    val colorArgb: Int,
    val atMillis: Long
)
