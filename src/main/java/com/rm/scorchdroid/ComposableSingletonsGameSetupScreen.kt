/*
 * Holds the setup screen's button labels and divider as composable values built once at first use.
 * The row-scoped labels match button content slots, while the divider takes no receiver.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val setupBackLabel: @Composable RowScope.() -> Unit =
    { Text("Back", color = SetupAccent) }

internal val setupStartLabel: @Composable RowScope.() -> Unit =
    { Text("Start", style = MaterialTheme.typography.titleMedium) }

/**
 * Shares SetupAccent with the Back label, so both secondary actions recolour together.
 */
internal val setupResetLabel: @Composable RowScope.() -> Unit =
    { Text("Reset to defaults", color = SetupAccent) }

/** Faint horizontal divider with the default thickness. */
internal val setupDivider =
    @Composable
    {
        // Alpha 0.12 leaves the line mostly transparent; settingsDivider uses the same colour, so
        // the two screens' dividers match only while both values agree.
        HorizontalDivider(
            color = Color.White.copy(alpha = 0.12f),
        )
    }
