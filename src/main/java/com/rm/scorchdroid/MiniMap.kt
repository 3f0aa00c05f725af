/*
 * Turns engine minimap data into drawable values and draws the minimap overlay. miniMapImage turns
 * the renderer's pixel array into an image and parseMapLine turns one engine row into a
 * timestamped MapLine. MiniMap reads GameHudState on each composition and maps every landscape
 * position into the square through landscapeToPlanFraction. It then draws the image, wall, tanks,
 * camera marker, lines and pending point in that order, so later ones overlay earlier ones.
 * Blinking and fading use one time reading taken per composition.
 */
package com.rm.scorchdroid

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/** The clock map lines and taps are timed by. */
fun nowMillis(): Long = SystemClock.uptimeMillis()

/** The renderer's square ARGB minimap pixels as an image; null when they aren't square. */
internal fun miniMapImage(pixels: IntArray): ImageBitmap? {
    // The side is the square root, e.g. 16384 pixels give 128.
    val side = kotlin.math.sqrt(pixels.size.toDouble()).toInt()
    // A non-square size is refused, e.g. 120 gives side 10 and 10*10 != 120; an empty array gives
    // side 0.
    if (side == 0 || side * side != pixels.size) return null
    return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).asImageBitmap()
}

/** A map line row `id|playerId|ax|ay|bx|by|colorArgb` as (id, playerId, line stamped [atMillis]). */
internal fun parseMapLine(row: String, atMillis: Long): Triple<Int, Int, MapLine>? {
    val f = row.split('|')
    // Exactly seven fields; more or fewer drop the row.
    if (f.size != 7) return null
    // Fields 2 to 5 are the endpoints; the return inside map leaves the whole function, so
    // "3|1|10|20|30|x|-1" gives null.
    val n = f.subList(2, 6).map { it.toFloatOrNull() ?: return null }
    // The colour must be a signed decimal Int, so ARGB values with the top bit set arrive
    // negative; toIntOrNull rejects anything above Int.MAX_VALUE.
    return Triple(f[0].toIntOrNull() ?: return null, f[1].toIntOrNull() ?: return null,
        MapLine(n[0], n[1], n[2], n[3], f[6].toIntOrNull() ?: return null, atMillis))
}

/** The minimap: live image, arena wall, tanks, camera and measurement lines; taps go to [MiniMapGestureHandler]. */
@Composable
fun MiniMap(
    state: GameHudState,
    onDrawLine: (MapLine) -> Unit,
    onLookAt: (Float, Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Without map info nothing is composed, not even the background box.
    val info = state.miniMapInfo ?: return
    // One timestamp per composition; blinking and fading move only when this recomposes.
    val now = nowMillis()
    Box(
        modifier.size(if (state.miniMapEnlarged) 320.dp else 140.dp).background(Color.Black.copy(alpha = 0.6f))
            .pointerInput(info, MiniMapGestureHandler(state, onDrawLine, onLookAt, kPlanInsetFraction, info))
            .semantics {
                contentDescription = if (state.miniMapEnlarged) "Enlarged minimap" else "Minimap"
                // Screen readers hear the counts, e.g. "3 tanks, 2 lines, a point".
                stateDescription = "${state.miniMapTanks.size} tanks, ${state.mapLines.size} lines" +
                    if (state.mapPending != null) ", a point" else ""
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // The box is square, so the width scales both axes.
            val side = size.width
            // Converts a landscape position to canvas pixels: the plan fraction times the side,
            // e.g. (0.5, 0.25) on 140 px gives (70, 35).
            fun at(x: Float, y: Float): Offset =
                landscapeToPlanFraction(x, y, info).let { (u, v) -> Offset(u * side, v * side) }
            state.miniMapImage?.let {
                // Nearest-neighbour scaling keeps the small image's pixels sharp when stretched.
                drawImage(it, dstSize = IntSize(side.toInt(), side.toInt()), filterQuality = FilterQuality.None)
            }
            if (info.hasWall) {
                // Corners are taken at (arenaX, arenaY + arenaHeight) and (arenaX + arenaWidth,
                // arenaY); the rectangle's size is their canvas difference.
                val topLeft = at(info.arenaX, info.arenaY + info.arenaHeight)
                val bottomRight = at(info.arenaX + info.arenaWidth, info.arenaY)
                drawRect(Color(info.wallArgb), topLeft, Size(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y),
                    style = Stroke(2f))
            }
            for (tank in state.miniMapTanks) {
                // Flashing tanks blink every 300 ms.
                if (tank.flash && (now / 300) % 2 == 1L) continue
                // Your own tank is drawn larger (6 vs 4) and gets a white ring of radius 8.
                drawCircle(Color(tank.colorArgb), if (tank.isMe) 6f else 4f, at(tank.x, tank.y))
                if (tank.isMe) drawCircle(Color.White, 8f, at(tank.x, tank.y), style = Stroke(1.5f))
            }
            // Non-numeric parts are dropped, so "120|x|45" gives [120, 45]; the first two numbers
            // place the marker.
            val camera = state.miniMapCamera.split('|').mapNotNull { it.toFloatOrNull() }
            if (camera.size >= 2) drawCircle(Color.White, 5f, at(camera[0], camera[1]), style = Stroke(1f))
            for (line in state.mapLines) {
                // Each line's alpha comes from mapLineAlpha on its stamp and now.
                drawLine(Color(line.colorArgb).copy(alpha = mapLineAlpha(line.atMillis, now)), at(line.ax, line.ay),
                    at(line.bx, line.by), 3f)
            }
            // The pending point fades with the same mapLineAlpha rule as the lines.
            state.mapPending?.let {
                drawCircle(Color.White.copy(alpha = mapLineAlpha(it.atMillis, now)), 4f, at(it.x, it.y))
            }
        }
    }
}
