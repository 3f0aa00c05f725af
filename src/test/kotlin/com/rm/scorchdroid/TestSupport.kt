package com.rm.scorchdroid

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Whether a node shows [text] (or has it as content description). */
fun ComposeTestRule.onAllNodesWithTextExists(text: String): Boolean =
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()

/**
 * Lets the app's coroutines, worker threads and game loop run on: idles the main looper in 100 ms
 * steps of the simulated clock until [until] holds (or [millis] have passed when there is no condition).
 */
fun ComposeTestRule.settle(millis: Long = 3000, until: (() -> Boolean)? = null) {
    var waited = 0L
    while (waited < millis) {
        waitForIdle()
        if (until?.invoke() == true) return
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waited += 100
    }
    waitForIdle()
    check(until == null || until()) { "condition not reached in $millis ms" }
}
