/*
 * Turns drags and taps on a bar into values for one aim axis, and draws the bar's fill and
 * readout. AxisSlider measures its length and keeps the drag anchor in float states. It hands
 * these, with the latest value and callback, to gesture handler objects that call
 * applyAxisSliderDrag or applyAxisSliderOffset. Both functions report through onValueChange, and
 * the drag path goes through fitAxisValue to wrap or clamp. NudgeButton steps an axis by a fixed
 * amount per press, through a press handler that reads its callback from state.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Keeps [value] in [valueRange]: wrapped around when [wrapAround], else clamped. */
internal fun fitAxisValue(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    span: Float,
    wrapAround: Boolean
): Float =
    if (wrapAround && span > 0f) valueRange.start + (((value - valueRange.start) % span) + span) % span
    else value.coerceIn(valueRange)

/** A drag moves the value by the distance from the drag's start; up and right increase it. */
internal fun applyAxisSliderDrag(
    wrapAround: Boolean,
    lengthPx: Float,
    span: Float,
    isVertical: Boolean,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    anchorPos: MutableFloatState,
    anchorValue: MutableFloatState,
    currentPos: Float,
) {
    // Before the first layout the length is 0, and returning here keeps the division below from
    // producing infinity or NaN.
    if (lengthPx <= 0f) return
    // Screen y grows downward, so on a vertical slider the sign is flipped to make an upward move
    // positive.
    val moved = if (isVertical) anchorPos.floatValue - currentPos else currentPos - anchorPos.floatValue
    // Example: anchor value 90, finger moved 50 px on a 200 px bar, range 0..360, gives 90 +
    // 50/200*360 = 180. With wrapping, a result of 370 becomes 10.
    onValueChange(fitAxisValue(anchorValue.floatValue + moved / lengthPx * span, valueRange, span, wrapAround))
}

/** A tap sets the value at that point of the slider: bottom or left is the start of the range. */
internal fun applyAxisSliderOffset(
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    span: Float,
    isVertical: Boolean,
    lengthPx: Float,
    offset: Float,
) {
    if (lengthPx <= 0f) return
    // Taps beyond the bar's length are pinned to its ends.
    val fraction = (offset / lengthPx).coerceIn(0f, 1f)
    // On a vertical bar the offset counts from the top, so it is inverted. On a 200 px bar a tap
    // at 50 px gives 0.75 of the span, which is 67.5 for 0..90. Taps are not wrapped.
    onValueChange(valueRange.start + (if (isVertical) 1f - fraction else fraction) * span)
}

/** A slider for one aim axis: drag to scrub from where the finger started, tap to jump. */
@Composable
fun AxisSlider(
    label: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    orientation: SliderOrientation,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    wrapAround: Boolean = false,
) {
    val isVertical = orientation == SliderOrientation.Vertical
    val span = valueRange.endInclusive - valueRange.start
    // Measured by onSizeChanged below. It keys both gesture blocks, so they restart with the new
    // length.
    var lengthPx by remember { mutableStateOf(0f) }
    var dragging by remember { mutableStateOf(false) }
    // The drag's starting pointer position and value, shared with the drag handler through these
    // states.
    val anchorPos = remember { mutableFloatStateOf(0f) }
    val anchorValue = remember { mutableFloatStateOf(0f) }
    // The gesture blocks restart only when lengthPx changes, so the current value and callback
    // reach them through State rather than by capture.
    val current = rememberUpdatedState(value)
    val change = rememberUpdatedState(onValueChange)
    // Remembered once, so its identity stays fixed while it still calls the newest onValueChange.
    val send = remember { { v: Float -> change.value(v) } }
    // Fill fraction of the bar. A zero span yields 0 instead of dividing by zero.
    val fraction = if (span > 0f) ((value - valueRange.start) / span).coerceIn(0f, 1f) else 0f
    Box(
        modifier
            .background(Color.White.copy(alpha = if (dragging) 0.3f else 0.15f))
            .onSizeChanged { lengthPx = (if (isVertical) it.height else it.width).toFloat() }
            .pointerInput(lengthPx, AxisSliderDragHandler(isVertical, { dragging = it }, anchorPos,
                current, anchorValue,
                wrapAround, lengthPx, span, send, valueRange))
            .pointerInput(lengthPx, AxisSliderTapHandler(isVertical, send, valueRange, span, lengthPx))
            .semantics { contentDescription = label },
        contentAlignment = if (isVertical) Alignment.BottomCenter else Alignment.CenterStart,
    ) {
        // The fill grows from the bottom or left edge, matching the box's content alignment.
        Box(
            (if (isVertical) Modifier.fillMaxWidth().fillMaxHeight(fraction)
                else Modifier.fillMaxHeight().fillMaxWidth(fraction))
                .background(menuAccent.copy(alpha = 0.5f))
        )
        // Wide ranges such as 0..360 get 0 decimal digits, and narrow ones such as 0..1 get 2.
        Text("$label ${formatFixed(value, if (span > 2f) 0 else 2)}", Modifier.align(Alignment.Center),
            color = Color.White)
    }
}

/** A button that steps an axis by [step] on each press. */
@Composable
fun NudgeButton(text: String, step: Float, onNudge: (Float) -> Unit) {
    // Whatever the press handler passes is multiplied by step, and the newest onNudge is used even
    // though the handler is created only once.
    val nudge = rememberUpdatedState<(Float) -> Unit> { onNudge(it * step) }
    val pressed = remember { mutableStateOf(false) }
    // Created once with the two states, matching pointerInput(Unit), which never restarts.
    val handler = remember { NudgeButtonPressHandler(nudge, pressed) }
    Box(
        Modifier.size(40.dp).background(if (pressed.value) menuAccent else Color.White.copy(alpha = 0.2f))
            .pointerInput(Unit) { detectTapGestures(onPress = { offset -> with(handler) { invoke(offset) } }) },
        contentAlignment = Alignment.Center,
    ) { Text(text, color = Color.White) }
}
