package com.rm.scorchdroid

import android.opengl.GLSurfaceView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/** Hands the GL surface's callbacks to the native renderer. */
internal object GameViewRenderer : GLSurfaceView.Renderer {
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) = GameRenderer.nativeOnSurfaceCreated()
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) = GameRenderer.nativeOnSurfaceChanged(width, height)
    override fun onDrawFrame(gl: GL10?) = GameRenderer.nativeOnDrawFrame()
}

/** The GAME screen: the renderer's view under the HUD. */
@Composable
fun GameScreen(controller: GameController) {
    Box(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { context ->
                GLSurfaceView(context).apply {
                    setEGLContextClientVersion(2)
                    setRenderer(GameViewRenderer)
                }
            },
            modifier = Modifier.fillMaxSize().semantics { contentDescription = "Game view" },
        )
        GameHud(controller)
    }
}

@Composable
fun GameHud(controller: GameController) {
    val hud = controller.hudState
    Column(Modifier.fillMaxSize().padding(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(hud.statusText, color = Color.White, style = MaterialTheme.typography.titleMedium)
            Text(controller.roundLabel, color = Color.White)
            if (controller.secondsLeft >= 0) Text("${controller.secondsLeft}s", color = Color.White)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(hud.windLabel, color = Color.White)
            Text(hud.weaponLabel, color = Color.White)
            Text(hud.speedLabel, color = Color.White)
            Text(hud.hostingLabel, color = Color.White)
        }
        Row {
            TextButton(onClick = { controller.saveGame() }) { Text("Save") }
            TextButton(onClick = { controller.leaveGame() }) { Text("Menu") }
        }
    }
}
