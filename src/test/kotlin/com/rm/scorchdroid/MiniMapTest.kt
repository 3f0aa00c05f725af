/*
 * Robolectric UI tests of the in-game minimap during a quick duel. They tap or double-tap the
 * minimap at fractions of its size, then check the HUD's minimap state, its camera position and
 * the map lines. Map lines are also read back from NativeBridge.
 */
package com.rm.scorchdroid

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MiniMapTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val hud get() = rule.activity.controller.hudState

    /**
     * Taps or double-taps at fractions of the node's width and height, then lets 200 ms pass so
     * the HUD catches up.
     */
    private fun map(description: String, x: Float, y: Float, double: Boolean = false) {
        rule.onNodeWithContentDescription(description).performTouchInput {
            if (double) doubleClick(Offset(width * x, height * y)) else click(Offset(width * x, height * y))
        }
        rule.settle(200)
    }

    @Test
    fun showsArenaTanksImageAndLooksWhereTapped() {
        rule.startQuickDuel()
        rule.walk("Map", shown = "Minimap")
        assertEquals(2, hud.miniMapTanks.size)
        assertTrue(hud.miniMapInfo!!.hasWall)
        assertNotNull(hud.miniMapImage)
        // A tap at the centre moves the camera to (128, 64), the middle of a 256x128 arena.
        map("Minimap", 0.5f, 0.5f)
        val (x, y) = hud.miniMapCamera.split('|').map { it.toFloat() }
        assertEquals(128f, x, 1f)
        assertEquals(64f, y, 1f)
        // A double tap enlarges the map, which then has its own content description, "Enlarged
        // minimap".
        map("Minimap", 0.25f, 0.5f, double = true)
        assertTrue(hud.miniMapEnlarged)
        rule.walk("Shrink map", shown = "Minimap")
    }

    @Test
    fun twoTapsDrawAndSendALineThatExpires() {
        rule.startQuickDuel()
        rule.walk("Map", shown = "Minimap")
        map("Minimap", 0.5f, 0.5f, double = true)
        // The arena is twice as wide as high: a tap in the padding above it places nothing.
        map("Enlarged minimap", 0.5f, 0.1f)
        assertNull(hud.mapPending)
        // The first tap leaves a pending point and the second completes a line; that line is kept
        // in the HUD and also sent to the engine.
        map("Enlarged minimap", 0.2f, 0.5f)
        map("Enlarged minimap", 0.8f, 0.5f)
        assertEquals(1, hud.mapLines.size)
        assertEquals(1, NativeBridge.getMapLines(0).size)
        // Lines expire by themselves, so the HUD list empties without any further input.
        rule.settle { hud.mapLines.isEmpty() }
    }

    @Test
    fun othersLinesArrive() {
        rule.startQuickDuel()
        rule.walk("Map", "Finish buying", "Skip", shown = "Your turn")
        assertTrue(hud.mapLines.isNotEmpty())
        // Lines that arrive from others carry a colour other than the local tank's.
        assertTrue(hud.mapLines.all { it.colorArgb != hud.miniMapTanks.first { t -> t.isMe }.colorArgb })
    }
}
