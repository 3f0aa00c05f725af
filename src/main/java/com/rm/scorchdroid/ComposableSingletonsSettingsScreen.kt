/*
 * Supplies the settings screen's fixed text and dividers as top-level composable lambdas, each
 * created once. Values typed RowScope.() -> Unit suit button content, and those without a receiver
 * suit label or supporting-text slots. Most labels use SettingsAccent, while the name texts use
 * graded white opacity.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val settingsBackLabel: @Composable RowScope.() -> Unit =
    { Text("Back", color = SettingsAccent) }

internal val settingsDivider =
    @Composable
    {
        HorizontalDivider(
            color = Color.White.copy(alpha = 0.12f),
        )
    }

/**
 * Name label at 0.7 alpha and its hint at 0.5 in bodySmall give two steps of emphasis below full
 * white.
 */
internal val settingsNameLabel =
    @Composable
    { Text("Name", color = Color.White.copy(alpha = 0.7f)) }

internal val settingsNameSupportingText =
    @Composable
    {
        Text(
            "Shown over your tank and to other players in multiplayer",
            color = Color.White.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall,
        )
    }

/**
 * No colour is set, so the text takes its colour from the surrounding content colour.
 */
internal val settingsTankLabel =
    @Composable
    { Text("Tank") }

internal val settingsCloseLabel: @Composable RowScope.() -> Unit =
    { Text("Close") }

/**
 * Draws exactly what settingsBackLabel draws.
 */
internal val settingsBottomBackLabel: @Composable RowScope.() -> Unit =
    { Text("Back", color = SettingsAccent) }

internal val settingsResetLabel: @Composable RowScope.() -> Unit =
    { Text("Reset", color = SettingsAccent) }

internal val settingsNoKeyLabel: @Composable RowScope.() -> Unit =
    { Text("No key", color = SettingsAccent) }

internal val settingsCancelLabel: @Composable RowScope.() -> Unit =
    { Text("Cancel", color = SettingsAccent) }
