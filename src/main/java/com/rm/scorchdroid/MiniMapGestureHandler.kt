package com.rm.scorchdroid

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Combined tap / double-tap / map-place gesture handler for the mini map,
 * extracted from [MiniMap]. Converts tap positions into map coordinates.
 */
internal class MiniMapGestureHandler(
    private val state: GameHudState,
    private val onDrawLine: (MapLine) -> Unit,
    private val onLookAt: (Float, Float) -> Unit,
    private val insetFraction: Float,
    private val info: MiniMapInfo,
) : PointerInputEventHandler {

    /** Converts a tap position on screen into landscape-oriented map coords. */
    private fun toLandscape(
        scope: PointerInputScope, insetFraction: Float, info: MiniMapInfo, offset: Offset
    ): Offset? {
        // The inset is a fraction of the width, applied on both axes, so the map occupies a usable
        // square. For example, width 200 and insetFraction 0.1 give inset 20 and usable 160.
        val inset = scope.size.width * insetFraction
        val usable = scope.size.width - 2f * inset
        if (usable <= 0f) return null
        // The arena fills the square by its longer side and the shorter side is centred. For
        // example, a 400×200 arena gives sq 400 and shifts y by (400−200)/2 = 100.
        val sq = maxOf(info.arenaWidth, info.arenaHeight)
        val fracX = (offset.x - inset) / usable
        val fracY = (offset.y - inset) / usable
        val mapX = info.arenaX + fracX * sq - (sq - info.arenaWidth) / 2f
        // Screen y grows downward, so 1 − fracY flips it to map y.
        val mapY = info.arenaY + (1f - fracY) * sq - (sq - info.arenaHeight) / 2f
        // Taps in the padding around a non-square arena fall outside it and are ignored.
        if (mapX < info.arenaX || mapX > info.arenaX + info.arenaWidth ||
            mapY < info.arenaY || mapY > info.arenaY + info.arenaHeight) return null
        return Offset(mapX, mapY)
    }

    override suspend fun PointerInputScope.invoke() {
        // Starting at 0 keeps the first tap from counting as a double-tap.
        var lastTapTime = 0L
        var lastTapPosition = Offset.Zero

        fun handleTap(offset: Offset) {
            val mapCoords = toLandscape(this@invoke, insetFraction, info, offset)
            if (state.miniMapEnlarged) {
                // Enlarged mode: place a map point/line on the enlarged map
                if (mapCoords != null) {
                    val myTank = state.miniMapTanks.firstOrNull { it.isMe }
                    val colour = myTank?.colorArgb ?: Color.White.toArgb()
                    val (point, line) = placeMapPoint(state.mapPending, mapCoords.x, mapCoords.y, colour, nowMillis())
                    state.mapPending = point
                    if (line != null) {
                        state.mapLines += line
                        onDrawLine(line)
                    }
                }
            } else {
                // Small mode: double-tap enlarges, any tap jumps the camera
                val now = nowMillis()
                // A second tap counts only if it lands in time and within three touch slops of the
                // first.
                if (now - lastTapTime < viewConfiguration.doubleTapTimeoutMillis &&
                    (offset - lastTapPosition).getDistance() < viewConfiguration.touchSlop * 3f
                ) {
                    // Double-tap anywhere on the map → enlarge
                    state.miniMapEnlarged = true
                    // Resetting the time stops a third quick tap from enlarging again.
                    lastTapTime = 0L // consume the double-tap
                } else {
                    lastTapTime = now
                    lastTapPosition = offset
                }
                // Jump camera to that map position
                if (mapCoords != null) {
                    // The camera also jumps on the tap that enlarges the map.
                    onLookAt(mapCoords.x, mapCoords.y)
                }
            }
        }

        awaitEachGesture {
            val down = awaitFirstDown()
            var hasDragged = false
            while (true) {
                val event = awaitPointerEvent()
                // If the first pointer vanishes from the event, the gesture ends without a tap.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                val movedDistance = (change.position - down.position).getDistance()
                // Once the pointer moves past slop, the release is no longer a tap, even if it
                // returns.
                if (movedDistance > viewConfiguration.touchSlop) hasDragged = true
                if (!change.pressed) {
                    if (!hasDragged) {
                        handleTap(change.position)
                    }
                    change.consume()
                    break
                }
                change.consume()
            }
        }
    }
}
