package com.rm.scorchdroid

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Whether a node shows [text] (or has it as content description). */
fun ComposeTestRule.onAllNodesWithTextExists(text: String): Boolean =
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()

/**
 * Lets the app's coroutines, worker threads and game loop run on: idles the main looper in 100 ms
 * steps of the simulated clock until [until] holds (or [millis] have passed when there is no condition).
 */
fun ComposeTestRule.settle(millis: Long = 6000, until: (() -> Boolean)? = null) {
    var waited = 0L
    while (waited < millis) {
        waitForIdle()
        if (until?.invoke() == true) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waited += 100
    }
    waitForIdle()
    check(until == null || until()) { "condition not reached in $millis ms" }
}

/** Taps the first node showing [label] (text or content description), scrolled into view. */
fun ComposeTestRule.tap(label: String) {
    val node = onAllNodes(hasText(label) or hasContentDescription(label), useUnmergedTree = true)[0]
    runCatching { node.performScrollTo() }
    node.performTouchInput { click() }
    settle(300)
}

/** Taps through [labels], then waits until [shown] is on screen. */
fun ComposeTestRule.walk(vararg labels: String, shown: String) {
    labels.forEach { tap(it) }
    settle { onAllNodesWithTextExists(shown) }
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** From the menu to a started quick duel, in its buying phase. */
fun ComposeTestRule.startQuickDuel() {
    settle { onAllNodesWithTextExists("Single player") }
    walk("Single player", "Quick game", "Quick duel", shown = "Buying weapons")
}

/** Stands in for the GL thread, which Robolectric never starts: the surface gets the view's size. */
fun surface(width: Int = 1024, height: Int = 768) = GameViewRenderer.onSurfaceChanged(null, width, height)
