/*
 * Supplies shared composable content for the main menu: a Back or Cancel label for each screen's
 * button, and a delete icon described as deleting a saved game. Every label tints its text with
 * menuAccent, so changing that value recolors all of them together. As vals of one object, they
 * are created once on first access and reused by every caller.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

// Shared, non-capturing composable lambdas used by the main menu.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MainMenuKt` {

    val singlePlayerBackLabel = composableLambdaInstance(
        key = 1789780868,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    /**
     * Draws the icon in white at 55 percent opacity. contentDescription is the text that
     * accessibility services announce for the icon, since it has no visible label.
     */
    val deleteSaveIcon = composableLambdaInstance(
        key = 131871196,
        tracked = false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "Delete this saved game",
            tint = Color.White.copy(alpha = 0.55f)
        )
    } as Function2<Composer, Int, Unit>

    val quickGameBackLabel = composableLambdaInstance(
        key = -738790781,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    val loadGameBackLabel = composableLambdaInstance(
        key = 1001982649,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    val aboutBackLabel = composableLambdaInstance(
        key = 1375035645,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    val multiplayerBackLabel = composableLambdaInstance(
        key = 313715938,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }

    val joiningCancelLabel = composableLambdaInstance(
        key = -558788711,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Cancel",
            color = menuAccent
        )
    }

    /**
     * Its body matches the other Back labels, but it is a separate instance with its own key.
     * Edits to one label's text or color therefore do not reach the others.
     */
    val `lambda$1026877631$shared` = composableLambdaInstance(
        key = 1026877631,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = "Back",
            color = menuAccent
        )
    }
}
