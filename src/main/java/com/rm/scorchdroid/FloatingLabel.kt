package com.rm.scorchdroid

import androidx.compose.ui.graphics.Color

/** A text the renderer floats over a landscape point (world x, y). */
data class FloatingLabel(
    val wx: Float,
    val wy: Float,
    val bold: Boolean,
    val scale: Float,
    val color: Color,
    val text: String,
)
