/*
 * Drives MainActivity under Robolectric through the single-player screens and checks the results
 * in three places: the controller's appScreen, the text on screen, and the latest toast. The
 * helpers tap, walk and settle advance the simulated clock so the app's coroutines and engine work
 * can finish between steps. Each test first waits for the "Single player" menu, because taps only
 * find nodes that are already composed. Some tests also query NativeBridge directly to confirm
 * that what the UI changed reached the native side.
 */
package com.rm.scorchdroid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.lifecycleScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SinglePlayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Read anew from rule.activity on every access rather than kept, so it always gives the
     * current activity's controller.
     */
    private val controller get() = rule.activity.controller

    /**
     * Leaves the game in a quick duel's buying phase. It waits for the menu before walking, since
     * tap takes the first matching node and fails if none exists yet.
     */
    private fun quickGame() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        rule.walk("Single player", "Quick game", "Quick duel", shown = "Buying weapons")
    }

    @Test
    fun quickGameReachesTheGameScreen() {
        quickGame()
        assertEquals(AppScreen.GAME, controller.appScreen)
        rule.onNodeWithText("Round 1 of 3", substring = true).assertExists()
    }

    @Test
    fun setupChangesAndResetsAnOptionThenStarts() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        rule.walk("Single player", "New game", shown = "Rounds")
        rule.onNodeWithText("Rounds").performTextReplacement("5")
        // The native setup options already hold the typed value after the text replacement, with
        // no confirm step; entries take the form "name|value".
        assertTrue("Rounds|5" in NativeBridge.getSetupOptions())
        rule.tap("Reset to defaults")
        assertTrue("Rounds|3" in NativeBridge.getSetupOptions())
        // Resetting must update the field on screen as well as the native options, so both are
        // checked.
        rule.onNodeWithText("3").assertExists()
        rule.walk("Start", shown = "Buying weapons")
    }

    @Test
    fun savedGameIsListedResumedAndDeleted() {
        quickGame()
        rule.tap("Save")
        // Robolectric records toasts, so the save's confirmation is read back as text.
        assertEquals("Saved as save1", latestToast())
        rule.walk("Menu", "Single player", "Load game", shown = "save1")
        // Loading the save returns to its buying phase rather than to the menu.
        rule.walk("save1", shown = "Buying weapons")
        rule.walk("Menu", "Single player", "Load game", "Delete this saved game", shown = "No saved games yet")
    }

    @Test
    fun refusedStartStaysOnTheScreen() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        rule.walk("Single player", "Load game", shown = "No saved games yet")
        // No listed save named "missing" exists to tap, so launchGame is called directly on the UI
        // thread.
        rule.runOnUiThread { controller.launchGame("missing") }
        // With no condition, settle just runs 500 ms of simulated time so the load attempt and its
        // toast can happen.
        rule.settle(500)
        assertEquals("Couldn't load missing", latestToast())
        // A refused start leaves the app on the load screen it was started from.
        assertEquals(AppScreen.LOAD_GAME, controller.appScreen)
    }

    @Test
    fun savingBeforeTheRoundStartsSavesNothing() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        // The native game is started while no round has begun yet.
        assertTrue(NativeBridge.startLocalGame(false))
        // notifySaved runs in a coroutine on the activity's lifecycleScope, posted from the UI
        // thread.
        rule.runOnUiThread { rule.activity.lifecycleScope.launch { notifySaved(controller) } }
        rule.settle(500)
        assertEquals("Nothing to save until a round starts", latestToast())
        // Stops the game this test started directly on NativeBridge.
        NativeBridge.stopGame()
    }

    @Test
    fun aboutShowsVersionAndLicence() {
        rule.settle { rule.onAllNodesWithTextExists("About") }
        // The expected version comes from BuildConfig, so the test follows version changes.
        rule.walk("About", shown = "Version ${BuildConfig.VERSION_NAME}")
        // The whole licence text, as the activity reads it, must match a node on screen.
        rule.onNodeWithText(rule.activity.readLicenseText()).assertExists()
    }
}
