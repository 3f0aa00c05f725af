package com.rm.scorchdroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

// Shared, non-capturing composable lambdas used by the HUD dialogs.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$HudDialogsKt` {

    /**
     * The key identifies this lambda's composition group. tracked = false works because the body
     * captures nothing, so the instance never needs updating. The cast exposes the Composer and
     * Int change-flag parameters that every composable function takes.
     */
    val `lambda$1092569364$shared` = composableLambdaInstance(
        key = 1092569364,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "OK")
    } as ComposableLambda

    /**
     * The body is empty, so a slot filled with this emits nothing.
     */
    val `lambda$_377675816$shared` = composableLambdaInstance(
        key = -377675816,
        tracked = false
    ) @Composable {
    } as Function2<Composer, Int, Unit>

    val `lambda$34731286$shared` = composableLambdaInstance(
        key = 34731286,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Close")
    } as ComposableLambda

    val `lambda$1173497011$shared` = composableLambdaInstance(
        key = 1173497011,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Gift money...")
    } as ComposableLambda

    val `lambda$_1435513894$shared` = composableLambdaInstance(
        key = -1435513894,
        tracked = false
    ) @Composable {
    } as Function2<Composer, Int, Unit>

    val `lambda$1658919065$shared` = composableLambdaInstance(
        key = 1658919065,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Close")
    } as ComposableLambda

    /**
     * Unlike the button labels, this has no RowScope receiver, so the text goes into whatever
     * layout the caller's slot provides.
     */
    val `lambda$_1953186593$shared` = composableLambdaInstance(
        key = -1953186593,
        tracked = false
    ) @Composable {
        Text(text = "Enter game address")
    } as Function2<Composer, Int, Unit>

    val `lambda$1736265807$shared` = composableLambdaInstance(
        key = 1736265807,
        tracked = false
    ) @Composable {
        // This is a fixed literal, the same on every device, and nothing here reads the actual
        // network.
        Text(text = "192.168.1.42")
    } as Function2<Composer, Int, Unit>

    val `lambda$_1023106792$shared` = composableLambdaInstance(
        key = -1023106792,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Connect")
    } as ComposableLambda

    val `lambda$1130000026$shared` = composableLambdaInstance(
        key = 1130000026,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Cancel")
    } as ComposableLambda

    /**
     * This is the label only. Because the lambda captures no state, the entered value must live
     * with the caller.
     */
    val `lambda$1812861664$shared` = composableLambdaInstance(
        key = 1812861664,
        tracked = false
    ) @Composable {
        Text(text = "Password")
    } as Function2<Composer, Int, Unit>

    val `lambda$_1552025831$shared` = composableLambdaInstance(
        key = -1552025831,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Join")
    } as ComposableLambda

    val `lambda$601080987$shared` = composableLambdaInstance(
        key = 601080987,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(text = "Cancel")
    } as ComposableLambda
}
