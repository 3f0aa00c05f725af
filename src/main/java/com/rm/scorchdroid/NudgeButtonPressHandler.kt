/*
 * Press handler that nudges once by 1 when the press begins, then keeps pressed true until the
 * press ends.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

/**
 * Press-and-hold gesture handler, extracted from [NudgeButton].
 */
internal class NudgeButtonPressHandler(
    private val nudge: State<(Float) -> Unit>,
    private val pressed: MutableState<Boolean>,
) {

    suspend fun PressGestureScope.invoke(offset: Offset) {
        nudge.value(1f)
        pressed.value = true
        // tryAwaitRelease returns on both release and cancellation, so pressed is reset in either
        // case.
        tryAwaitRelease()
        pressed.value = false
    }
}
