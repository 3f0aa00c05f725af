// The phone's stand-in for running the app: starts MainActivity under Robolectric, performs the steps
// that stubs/phone/run.sh was given, and after the start and after each step prints what the screen
// shows. It is not part of the normal test run (surefire runs *Test classes only).
package com.rm.scorchdroid

import android.view.KeyEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/**
 * Runs MainActivity under Robolectric, not on a device, and feeds it text steps, logging after
 * each one the screen's semantics text and any new toasts to target/phone-out.txt. A step of
 * "key:name" sends key down and up, "restart" recreates the activity, "drag", "tap" or "doubletap"
 * with a label and "x,y" touch a node, "label=text" replaces a field's text, and anything else
 * clicks the node with that text or description. A failed step is logged and the run goes on.
 */
@RunWith(AndroidJUnit4::class)
class PhoneRun {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val out = StringBuilder()
    private var toastsShown = 0

    @Test
    fun run() {
        // SERVERS set: the public list comes from stubs/servers, and "{game}" in a step is its open game's address.
        val servers = System.getenv("SERVERS") != null
        if (servers) System.setProperty("scorchdroid.servers", PublicServersStub.url)
        val steps = File(System.getProperty("phone.steps") ?: "target/phone-steps.txt").readLines().filter { it.isNotEmpty() }
            .map { if (servers) it.replace("{game}", PublicServersStub.game) else it }
        try {
            rule.settle(2000)
            show("start")
            for (step in steps) {
                runCatching { perform(step) }.onFailure { out.append("! $step failed: ${it.message?.lineSequence()?.first()}\n") }
                rule.settle(1000)
                show(step)
            }
        } finally {
            File("target/phone-out.txt").writeText(out.toString())
        }
    }

    private fun node(label: String, textField: Boolean = false): SemanticsNodeInteraction {
        val matcher = if (textField) hasSetTextAction() and hasText(label) else hasText(label) or hasContentDescription(label)
        // A node below the fold of a scrolling screen is scrolled into view first.
        return rule.onAllNodes(matcher, useUnmergedTree = !textField)[0].also { runCatching { it.performScrollTo() } }
    }

    private fun perform(step: String) {
        val parts = step.split(':')
        when {
            parts[0] == "key" -> {
                val code = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].uppercase())
                rule.runOnUiThread {
                    rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                    rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
                }
            }
            step == "restart" -> rule.activityRule.scenario.recreate()
            parts.size == 3 && parts[0] in listOf("drag", "tap", "doubletap") -> {
                val (x, y) = parts[2].split(',').map { it.toFloat() }
                node(parts[1]).performTouchInput {
                    when (parts[0]) {
                        "drag" -> swipe(center, center + Offset(x, y), 300)
                        "tap" -> click(Offset(width * x, height * y))
                        else -> doubleClick(Offset(width * x, height * y))
                    }
                }
            }
            '=' in step -> node(step.substringBefore('='), textField = true).performTextReplacement(step.substringAfter('='))
            else -> node(step).performTouchInput { click() }
        }
    }

    private fun show(title: String) {
        // Robolectric starts no GL thread: this stands in for it, with the window's size and a frame a step.
        if (rule.activity.controller.appScreen == AppScreen.GAME) rule.activity.window.decorView.let {
            GameViewRenderer.onSurfaceChanged(null, it.width, it.height)
            GameViewRenderer.onDrawFrame(null)
        }
        out.append("== after $title (").append(rule.activity.controller.appScreen).append(")\n")
        for (root in rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()) walk(root, 1)
        val toasts = ShadowToast.shownToastCount()
        // Only the latest toast's text is read, so several toasts in one step all print that same
        // text.
        for (i in toastsShown until toasts) out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n')
        toastsShown = toasts
    }

    private fun walk(node: SemanticsNode, depth: Int) {
        val c = node.config
        val words = listOfNotNull(
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            c.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "<$it>" },
            c.getOrNull(SemanticsProperties.StateDescription)?.let { "($it)" },
        ).filter { it.isNotBlank() }
        if (words.isNotEmpty()) out.append("  ".repeat(depth)).append(words.joinToString(" ")).append('\n')
        for (child in node.children) walk(child, if (words.isEmpty()) depth else depth + 1)
    }
}
