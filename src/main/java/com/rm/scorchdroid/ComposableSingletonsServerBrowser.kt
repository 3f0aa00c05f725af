/*
 * Provides shared composable content for the server browser: accent-colored button labels for
 * going back, returning to the list and refreshing, plus the body shown while loading. As vals of
 * one object they are built on first access and reused, so recompositions of the browser do not
 * create new lambdas for them.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared, non-capturing composable lambdas used by the server browser.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ServerBrowserKt` {

    val backToListLabel = composableLambdaInstance(
        key = 161539092,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back to list",
            color = menuAccent
        )
    }

    val browserBackLabel = composableLambdaInstance(
        key = 317209949,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    val retryRefreshLabel = composableLambdaInstance(
        key = -568871750,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Refresh",
            color = menuAccent
        )
    }

    /**
     * Emits a spinner, a 12 dp spacer and a text, in that order, with no layout of its own, so the
     * parent decides where they go. The spacer's height only separates the items when they are
     * stacked vertically.
     */
    val loadingContent = composableLambdaInstance(
        key = -586522552,
        tracked = false
    ) @Composable {
        CircularProgressIndicator(
            color = menuAccent
        )
        Spacer(
            modifier = Modifier.height(12.dp)
        )
        // Shown in white at 75 percent opacity, so it reads as dimmer than the accent-colored
        // spinner above it.
        Text(
            text = "Looking for servers...",
            color = Color.White.copy(alpha = 0.75f)
        )
    } as Function2<Composer, Int, Unit>

    val refreshLabel = composableLambdaInstance(
        key = 816950690,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Refresh",
            color = menuAccent
        )
    }
}
