/*
 * Turns a drag along one axis into value updates measured from where the drag began. On drag start
 * it writes the touch coordinate along the active axis into anchorPos and the current value into
 * anchorValue, then signals onDragActive(true). Each move passes those anchors and the new
 * absolute coordinate to applyAxisSliderDrag. Ending or cancelling the drag signals
 * onDragActive(false).
 */
package com.rm.scorchdroid

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drag-to-scrub gesture handler, extracted from [AxisSlider].
 */
internal class AxisSliderDragHandler(
    private val isVertical: Boolean,
    private val onDragActive: (active: Boolean) -> Unit,
    private val anchorPos: MutableFloatState,
    private val currentValue: State<Float>,
    private val anchorValue: MutableFloatState,
    private val wrapAround: Boolean,
    private val lengthPx: Float,
    private val span: Float,
    private val onValueChange: (Float) -> Unit,
    private val valueRange: ClosedFloatingPointRange<Float>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Each move is consumed before the update, and the per-event drag delta is ignored. The
        // absolute position is passed along with the anchors instead, using y for vertical sliders
        // and x otherwise.
        detectDragGestures(
            onDragStart = { offset ->
                // Remember where the drag started and the value at that moment
                anchorPos.floatValue = if (isVertical) offset.y else offset.x
                anchorValue.floatValue = currentValue.value
                onDragActive(true)
            },
            onDragEnd = { onDragActive(false) },
            onDragCancel = { onDragActive(false) },
            onDrag = { change, _ ->
                change.consume()
                applyAxisSliderDrag(
                    wrapAround = wrapAround,
                    lengthPx = lengthPx,
                    span = span,
                    isVertical = isVertical,
                    onValueChange = onValueChange,
                    valueRange = valueRange,
                    anchorPos = anchorPos,
                    anchorValue = anchorValue,
                    currentPos = if (isVertical) change.position.y else change.position.x,
                )
            },
        )
    }
}
