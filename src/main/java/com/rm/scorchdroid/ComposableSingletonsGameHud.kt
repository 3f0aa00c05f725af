/*
 * Keeps the HUD's fixed button labels and message hint as top-level composable lambdas, so each is
 * built once and the same instance is reused on every recomposition.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Shared button labels and text slots for the game HUD. */
internal val hudSkipNowLabel: @Composable RowScope.() -> Unit =
    { Text("Skip now") }

internal val hudCancelLabel: @Composable RowScope.() -> Unit =
    { Text("Cancel") }

/**
 * Has no RowScope receiver, so it fits plain composable slots; it draws in half-opacity white.
 */
internal val hudMessageLabel =
    @Composable
    {
        Text(
            "Message",
            color = Color.White.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
