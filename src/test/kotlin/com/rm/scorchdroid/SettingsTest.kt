/*
 * Robolectric tests of the settings screen, covering player name, tank identity, display options
 * and key bindings. They also check that bound keys act in a game and that settings survive an
 * activity recreate. Key presses go through the activity's dispatchKeyEvent, and bindings are read
 * back from activity.settings as native key codes. The engine keeps its player name and identity
 * across tests, so an @After step sets them back.
 */
package com.rm.scorchdroid

import android.view.KeyEvent
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val hud get() = rule.activity.controller.hudState

    private fun open() {
        rule.settle { rule.onAllNodesWithTextExists("Settings") }
        rule.walk("Settings", shown = "Name plates")
    }

    /**
     * Sends a key-down to the activity on the UI thread and returns whether it was handled.
     */
    private fun key(code: Int) = rule.runOnUiThread { rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }

    /**
     * Native key codes currently bound to the action with that name.
     */
    private fun keys(action: String) = rule.activity.settings.keysOf(keyActions.first { it.name == action }).map { it.key.nativeKeyCode }

    @After // the engine outlives a test
    fun restoreEngine() {
        NativeBridge.setPlayerName("Player")
        NativeBridge.setPlayerIdentity("Tank", 0, "avatars/fox.png")
    }

    @Test
    fun nameFieldShowsTheNameTheEngineKeeps() {
        open()
        rule.onNode(hasSetTextAction()).performTextReplacement(" A very long player name")
        // The name comes back trimmed and cut to 16 characters.
        rule.onNodeWithText("A very long play").assertExists()
    }

    @Test
    fun tankChoiceSetsTheIdentity() {
        open()
        rule.walk("Tank", "Rover", "Colour 3", "cat", "Close", shown = "Rover, colour 3, cat")
        rule.walk("Back", "Single player", "Quick game", "Quick duel", shown = "Buying weapons")
        // The engine's player row carries the chosen avatar and the third tank colour.
        assertTrue("|avatars/cat.png|${NativeBridge.getTankColors()[2]}|" in NativeBridge.getPlayerList()[0])
    }

    @Test
    fun displayOptionIsSetInTheHud() {
        open()
        rule.walk("Left-hand mode", shown = "On")
        assertTrue(hud.leftHandMode)
    }

    @Test
    fun aKeyBoundToASecondActionLeavesTheFirst() {
        open()
        // Waits for a key for Scores; pressing Space moves it there, and Fire keeps only Enter.
        rule.tap("Scores")
        key(KeyEvent.KEYCODE_SPACE)
        assertEquals(listOf(KeyEvent.KEYCODE_SPACE), keys("Scores"))
        assertEquals(listOf(KeyEvent.KEYCODE_ENTER), keys("Fire"))
    }

    @Test
    fun noKeyCancelAndReset() {
        open()
        // "No key" clears Fire, and Cancel leaves the Map binding as it was; an F pressed while
        // nothing waits for a key binds nothing.
        rule.walk("Fire", "No key", shown = "-")
        rule.walk("Map", "Cancel", shown = "Reset")
        key(KeyEvent.KEYCODE_F)
        assertTrue(keys("Fire").isEmpty())
        assertEquals(listOf(KeyEvent.KEYCODE_M), keys("Map"))
        rule.tap("Reset")
        // Reset restores the default bindings, Space and Enter for Fire.
        assertEquals(listOf(KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER), keys("Fire"))
    }

    @Test
    fun boundKeysRunTheirActionsInTheGame() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        rule.walk("Single player", "Quick game", "Quick duel", shown = "Buying weapons")
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        // A right arrow steps the angle to 1 degree.
        assertEquals(1f, hud.angleDegrees)
        // Z is unbound, so the event is not handled.
        assertFalse(key(KeyEvent.KEYCODE_Z))
        key(KeyEvent.KEYCODE_TAB)
        rule.settle { rule.onAllNodesWithTextExists("Kills") }
    }

    @Test
    fun settingsAreKeptAcrossARestart() {
        open()
        rule.onNode(hasSetTextAction()).performTextReplacement("Ann")
        // Name plates are turned off, then Map waits for a key; Tab moves from Scores to Map.
        rule.walk("Name plates", "Map", shown = "Press a key")
        key(KeyEvent.KEYCODE_TAB)
        // Recreating the activity must bring back the name, the plates setting and the bindings.
        rule.activityRule.scenario.recreate()
        open()
        rule.onNodeWithText("Ann").assertExists()
        assertFalse(hud.showNamePlates)
        assertEquals(listOf(KeyEvent.KEYCODE_TAB), keys("Map"))
        assertTrue(keys("Scores").isEmpty())
    }
}
