/*
 * Keeps the tutorial's Skip button label as one reused composable, dimmed to 0.6 alpha white.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val tutorialSkipLabel: @Composable RowScope.() -> Unit =
    { Text("Skip", color = Color.White.copy(alpha = 0.6f)) }
