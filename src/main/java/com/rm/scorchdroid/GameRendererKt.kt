/*
 * Converts pipe-separated label rows into FloatingLabel values, skipping any row that lacks eight
 * fields or has unparsable coordinates.
 */
@file:JvmName("GameRendererKt")

package com.rm.scorchdroid

import androidx.compose.ui.graphics.Color

fun parseFloatingLabels(rows: Array<String>): List<FloatingLabel> =
    rows.mapNotNull { row ->
        val f = row.split("|", limit = 8)
        if (f.size != 8) return@mapNotNull null
        val wx = f[0].toFloatOrNull() ?: return@mapNotNull null
        val wy = f[1].toFloatOrNull() ?: return@mapNotNull null
        // Only "1" makes the flag true, and unparsable numeric fields fall back to 1f.
        FloatingLabel(wx, wy, f[2] == "1", f[3].toFloatOrNull() ?: 1f,
            Color(f[4].toFloatOrNull() ?: 1f, f[5].toFloatOrNull() ?: 1f, f[6].toFloatOrNull() ?: 1f), f[7])
    }
