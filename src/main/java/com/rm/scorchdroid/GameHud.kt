/*
 * Hosts the GL game view with its touch gestures, overlays the engine's floating labels, and lays
 * out the in-game HUD on top. GameViewRenderer forwards each GL surface callback to the native
 * renderer. GameScreen builds the GLSurfaceView once, sending pinches to a zoom listener, single
 * taps to controller.onViewTap and scrolls to a native camera drag. Everything shown is read from
 * controller.hudState and the controller during composition. Buttons either change that state
 * directly or launch work in controller.scope, and GameHud splits into an info column and a button
 * column whose sides swap in left-hand mode.
 */
package com.rm.scorchdroid

import android.opengl.GLSurfaceView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/** Hands the GL surface's callbacks to the native renderer. */
internal object GameViewRenderer : GLSurfaceView.Renderer {
    /**
     * GLSurfaceView calls this and the two methods below on its GL thread, so the native side
     * draws there.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) = GameRenderer.nativeOnSurfaceCreated()
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) =
        GameRenderer.nativeOnSurfaceChanged(width, height)
    override fun onDrawFrame(gl: GL10?) = GameRenderer.nativeOnDrawFrame()
}

/** The GAME screen: the renderer's view, floating labels, then the HUD. */
@Composable
fun GameScreen(controller: GameController) {
    val hud = controller.hudState
    BoxWithConstraints(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { context ->
                GLSurfaceView(context).apply {
                    // GLSurfaceView needs the ES version set before setRenderer, and 2 requests an
                    // OpenGL ES 2.0 context.
                    setEGLContextClientVersion(2)
                    setRenderer(GameViewRenderer)
                    // The factory runs once per view, so these detectors live as long as the
                    // surface.
                    val zoom = ScaleGestureDetector(context, CameraZoomScaleListener())
                    val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                        override fun onSingleTapUp(e: MotionEvent): Boolean {
                            // onViewTap suspends, so it is launched in the controller scope.
                            // Returning true consumes the tap.
                            controller.scope.launch { controller.onViewTap(e.x, e.y) }
                            return true
                        }
                        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
                            // The detector's distances are the previous position minus the current
                            // one, passed on unchanged.
                            GameRenderer.nativeCameraDrag(dx, dy)
                            return true
                        }
                    })
                    // The scale detector sees every event, but the tap and scroll detector sees
                    // events only while no pinch is in progress, so a two-finger zoom does not
                    // also pan or tap. Returning true claims the whole gesture stream.
                    setOnTouchListener { _, e ->
                        zoom.onTouchEvent(e)
                        if (!zoom.isInProgress) taps.onTouchEvent(e)
                        true
                    }
                }
            },
            modifier = Modifier.fillMaxSize().semantics { contentDescription = "Game view" },
        )
        val info = hud.miniMapInfo
        // Labels are placed by the land's proportions, so a zero land size would divide by zero.
        if (info != null && info.landWidth > 0f && info.landHeight > 0f) {
            for (label in hud.floatingLabels) {
                // World x maps across the view width, and world y is flipped because screen y
                // grows downward. With landWidth 1000 and wx 250, the label's top-left sits a
                // quarter of the way across; wy 0 puts it at the bottom edge.
                Text(label.text, Modifier.offset(maxWidth * (label.wx / info.landWidth),
                    maxHeight * (1f - label.wy / info.landHeight)),
                    color = label.color, fontSize = 14.sp * label.scale,
                    fontWeight = if (label.bold) FontWeight.Bold else null)
            }
        }
        // A hidden HUD leaves only a button that brings it back.
        if (hud.hudHidden) TextButton(onClick = { hud.hudHidden = false }) { Text("Show HUD") } else GameHud(controller)
    }
}

@Composable
private fun HudText(text: String) {
    // Empty text emits nothing, so optional lines take no space.
    if (text.isNotEmpty()) Text(text, color = Color.White, style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun HudButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, contentPadding = PaddingValues(4.dp)) { Text(text) }
}

@Composable
fun GameHud(controller: GameController) {
    val hud = controller.hudState
    val c = controller
    val info = @Composable {
        Column(Modifier.alpha(hud.controlOpacity)) {
            Text(hud.statusText, color = Color.White, style = MaterialTheme.typography.titleMedium)
            // A negative secondsLeft hides the timer. Empty parts still leave their separator
            // spaces between the others, and trim removes only those at the ends.
            HudText(listOf(c.roundLabel, if (c.secondsLeft >= 0) "${c.secondsLeft}s" else "", hud.windLabel,
                hud.speedLabel).joinToString("  ").trim())
            Row(verticalAlignment = Alignment.CenterVertically) {
                HudButton("<") { c.cycleWeapon(-1) }
                Text(hud.weaponLabel, color = Color.White)
                HudButton(">") { c.cycleWeapon(1) }
                HudButton("Weapons") { c.showQuickSelect() }
            }
            // While a position-select weapon is armed, a landscape tap uses it instead of aiming
            // (see onViewTap).
            if (hud.positionSelectWeapon.isNotEmpty()) HudText("Tap the landscape to use ${hud.positionSelectWeapon}")
            HudText(c.defencesLabel.let { if (it.isEmpty()) it else "Defences: $it" })
            HudText(hud.hostingLabel)
            HudText(hud.perfLabel)
            // shotLocked is set after a skip and cleared by refreshGameDetails when the move id
            // changes, so the aim panel stays hidden until then.
            if (!hud.shotLocked) AimPanel(c)
            // skipAllSeconds is -1 unless a skip-all countdown is running.
            if (hud.skipAllSeconds >= 0) TextButton(onClick = { c.skipNow() }, content = hudSkipNowLabel)
            if (hud.chatComposing) ChatComposer(c)
            for (toast in hud.chatToasts) HudText(toast.text)
            if (hud.miniMapVisible) {
                // The first callback sends a drawn line, and the second moves the camera to a
                // tapped map point.
                MiniMap(hud, { line -> c.scope.launch { sendMapLineAsync(line.ax, line.ay, line.bx, line.by) } },
                    { x, y -> GameRenderer.nativeCameraLookAt(x, y) })
                if (hud.miniMapEnlarged) HudButton("Shrink map") { hud.miniMapEnlarged = false }
                // miniMapCamera holds '|'-separated fields and the first two are shown, so
                // "120|45|2" gives "Camera at 120, 45". A value without '|' shows nothing.
                HudText(hud.miniMapCamera.split('|').take(2).joinToString(", ", "Camera at ")
                    .takeIf { '|' in hud.miniMapCamera }.orEmpty())
            }
        }
    }
    val buttons = @Composable {
        // Scrolls because the button list can be taller than the screen.
        Column(Modifier.width(120.dp).alpha(hud.controlOpacity).verticalScroll(rememberScrollState())) {
            HudButton("Shop") { c.showWeaponShop() }
            if (hud.buyingPhase) HudButton("Finish buying") { c.finishBuying() }
            HudButton("Skip") { c.scope.launch { submitMoveAsync(MoveType.SKIP, c) } }
            HudButton("Resign") { c.scope.launch { submitMoveAsync(MoveType.RESIGN, c) } }
            // Resetting the countdown to -1 lets refreshGameDetails start a fresh 3-second count
            // the next time skip-all is on.
            HudButton(if (hud.skipAllMoves) "Skip all: on" else "Skip all: off") {
                hud.skipAllMoves = !hud.skipAllMoves
                hud.skipAllSeconds = -1
            }
            HudButton("Scores") { c.showScores() }
            HudButton("Chat") { hud.chatComposing = true }
            HudButton("Map") { hud.miniMapVisible = !hud.miniMapVisible }
            HudButton(if (hud.cameraFollow) "Follow: on" else "Follow: off") { c.toggleCameraFollow() }
            HudButton("Lower shield") { c.scope.launch { c.lowerShield() } }
            HudButton("Parachutes off") { c.scope.launch { c.disableParachutes() } }
            HudButton("Defences") { c.showDefences() }
            // Admin and speed controls are offered only to the host.
            if (hud.isHost) {
                HudButton("Admin") { c.showAdmin() }
                HudButton("Speed") { c.showSpeeds() }
            }
            HudButton("Hide HUD") { hud.hudHidden = true }
            HudButton("Save") { c.saveGame() }
            HudButton("Menu") { c.leaveGame() }
        }
    }
    // In right-hand mode the info column takes the remaining width. In left-hand mode neither side
    // is weighted and SpaceBetween pushes them apart.
    Row(Modifier.fillMaxSize().padding(8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        // Left-hand mode puts the buttons on the left.
        if (hud.leftHandMode) { buttons(); info() } else { Box(Modifier.weight(1f)) { info() }; buttons() }
    }
}

/**
 * Three rows, each a minus nudge, a slider and a plus nudge for one aim axis, then the Fire
 * button.
 */
@Composable
private fun AimPanel(c: GameController) {
    val hud = c.hudState
    // Angle spans 0..360 and wraps, so dragging past 360 continues from 0. Elevation and power are
    // clamped.
    for ((axis, value, range) in listOf(
        Triple(AimAxis.ANGLE, hud.angleDegrees, 0f..360f),
        Triple(AimAxis.ELEVATION, hud.elevationDegrees, 0f..90f),
        Triple(AimAxis.POWER, hud.powerFraction, 0f..1f),
    )) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NudgeButton("-", -1f) { c.nudgeAim(axis, it) }
            // The label comes from the enum name, so ANGLE becomes "Angle".
            AxisSlider(axis.name.lowercase().replaceFirstChar { it.uppercase() }, value, range,
                SliderOrientation.Horizontal,
                { c.setAim(axis, it) }, Modifier.width(160.dp).height(32.dp), wrapAround = axis == AimAxis.ANGLE)
            NudgeButton("+", 1f) { c.nudgeAim(axis, it) }
        }
    }
    Button(onClick = { c.fire() }) { Text("Fire") }
}

@Composable
private fun ChatComposer(c: GameController) {
    // Local to the composer, so the draft is lost when chatComposing turns false and the composer
    // leaves composition.
    var text by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextField(text, { text = it }, Modifier.width(180.dp), placeholder = hudMessageLabel, singleLine = true)
        HudButton(c.hudState.chatChannel) {
            // Toggles between the two channels, and any other value switches to general.
            c.hudState.chatChannel = if (c.hudState.chatChannel == "general") "team" else "general"
        }
        // sendChat closes the composer itself, before the send has finished.
        HudButton("Send") { c.sendChat(text) }
        TextButton(onClick = { c.hudState.chatComposing = false }, content = hudCancelLabel)
    }
}
