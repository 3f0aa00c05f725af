/*
 * Jumps the slider on a single tap. The tap's coordinate along the active axis goes, with the
 * range, span and track length, to applyAxisSliderOffset, which also receives onValueChange.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Tap-jump gesture handler, extracted from [AxisSlider].
 */
internal class AxisSliderTapHandler(
    private val isVertical: Boolean,
    private val onValueChange: (Float) -> Unit,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val span: Float,
    private val lengthPx: Float,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Only single taps are handled here. lengthPx is fixed when the handler is constructed
        // rather than read from the current pointer-input size.
        detectTapGestures(
            onTap = { offset ->
                applyAxisSliderOffset(
                    onValueChange = onValueChange,
                    valueRange = valueRange,
                    span = span,
                    isVertical = isVertical,
                    lengthPx = lengthPx,
                    offset = if (isVertical) offset.y else offset.x,
                )
            },
        )
    }
}
