package com.rm.scorchdroid

// Formats value with a fixed number of decimals, rounding half to even; "-0" is printed as "0".
fun formatFixed(value: Float, decimals: Int): String {
    var scale = 1L
    repeat(decimals) { scale *= 10L }
    val negative = value < 0f
    val scaled = Math.rint(kotlin.math.abs(value).toDouble() * scale).toLong()
    val whole = scaled / scale
    // padStart keeps leading zeros: 1.0625 at 2 decimals scales to 106, giving "1.06".
    val frac = (scaled % scale).toString().padStart(decimals, '0')
    val sign = if (negative && scaled != 0L) "-" else ""
    return if (decimals == 0) "$sign$whole" else "$sign$whole.$frac"
}
