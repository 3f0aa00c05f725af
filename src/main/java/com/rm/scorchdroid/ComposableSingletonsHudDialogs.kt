/*
 * Holds one shared instance of each small composable used as dialog content: button labels, two
 * titles, a sample address text and two empty bodies. As vals of a single object, they are all
 * built together on first access, and every caller reuses the same instance instead of allocating
 * a new lambda on each recomposition. Entries that take a RowScope argument fit row-scoped content
 * slots. The rest are cast to a function of Composer and Int.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Shared, non-capturing composable lambdas used by the HUD dialogs.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$HudDialogsKt` {

    /**
     * The key identifies this lambda's composition group. tracked = false works because the body
     * captures nothing, so the instance never needs updating.
     */
    val messageOkLabel = composableLambdaInstance(
        key = 1092569364,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "OK")
    }

    /**
     * Renders nothing. Because of erasure, the cast to Function2 is unchecked for its type
     * arguments, and the suppression on the object covers that warning.
     */
    val `lambda$_377675816$shared` = composableLambdaInstance(
        key = -377675816,
        tracked = false
    ) @Composable {
    } as Function2<Composer, Int, Unit>

    /**
     * Each key in this object differs from every other one. A new entry needs a fresh key so that
     * no two lambdas share a group identity.
     */
    val scoresCloseLabel = composableLambdaInstance(
        key = 34731286,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Close")
    }

    val giftMoneyLabel = composableLambdaInstance(
        key = 1173497011,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Gift money...")
    }

    /**
     * Has the same empty body as the earlier empty entry, but is kept as its own instance with its
     * own key.
     */
    val `lambda$_1435513894$shared` = composableLambdaInstance(
        key = -1435513894,
        tracked = false
    ) @Composable {
    } as Function2<Composer, Int, Unit>

    val shopCloseLabel = composableLambdaInstance(
        key = 1658919065,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Close")
    }

    val addressTitle = composableLambdaInstance(
        key = -1953186593,
        tracked = false
    ) @Composable {
        Text(text = "Enter game address")
    } as Function2<Composer, Int, Unit>

    val addressPlaceholder = composableLambdaInstance(
        key = 1736265807,
        tracked = false
    ) @Composable {
        // Only renders this literal address as text. It neither reads nor writes any input state.
        Text(text = "192.168.1.42")
    } as Function2<Composer, Int, Unit>

    val connectLabel = composableLambdaInstance(
        key = -1023106792,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Connect")
    }

    val addressCancelLabel = composableLambdaInstance(
        key = 1130000026,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Cancel")
    }

    val passwordTitle = composableLambdaInstance(
        key = 1812861664,
        tracked = false
    ) @Composable {
        Text(text = "Password")
    } as Function2<Composer, Int, Unit>

    val joinLabel = composableLambdaInstance(
        key = -1552025831,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Join")
    }

    val passwordCancelLabel = composableLambdaInstance(
        key = 601080987,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Cancel")
    }
}
