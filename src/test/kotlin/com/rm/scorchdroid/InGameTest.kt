/*
 * Robolectric UI tests that drive MainActivity through its Compose screens and its controller
 * during a quick duel, then check three things: the controller's HUD state, what NativeBridge
 * reports from the engine, and the latest toast. Most tests start a duel, move into the firing
 * turn with "Finish buying", act through taps, touch gestures or direct controller calls launched
 * in the controller's scope, and wait with settle before asserting. Engine values come back as
 * pipe-separated strings that the tests split themselves or parse with the app's own parsers. The
 * last test swaps in ShadowMediaPlayer hooks to follow the looping ambient sound across screen and
 * lifecycle changes.
 */
package com.rm.scorchdroid

import android.media.MediaPlayer
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipeRight
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class InGameTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Getters rather than stored values, so each read reaches the activity and controller that the
     * rule holds at that moment.
     */
    private val c get() = rule.activity.controller
    private val hud get() = c.hudState

    /**
     * Reaches the point where the local player may fire: the duel starts in the buying phase, and
     * finishing it shows "Your turn".
     */
    private fun myTurn() {
        rule.startQuickDuel()
        rule.walk("Finish buying", shown = "Your turn")
    }

    @Test
    fun aimControlsReachTheEngine() {
        rule.startQuickDuel()
        // A tap at half the width of the Elevation control is expected to set 45 degrees, as
        // asserted below.
        rule.onNodeWithContentDescription("Elevation").performTouchInput { click(Offset(width * 0.5f, height / 2f)) }
        rule.onNodeWithContentDescription("Angle").performTouchInput { swipeRight() }
        // The third "+" on screen is the one that moves power; the test expects the power fraction
        // at 0.51 afterwards.
        rule.onAllNodesWithText("+")[2].performTouchInput { click() }
        rule.settle(300)
        assertEquals(45f, hud.elevationDegrees, 0.5f)
        assertTrue(hud.angleDegrees > 0f)
        assertEquals(0.51f, hud.powerFraction, 0.001f)
        // getMyAim answers "angle|elevation|power", destructured in that order.
        val (angle, elevation, power) = NativeBridge.getMyAim().split('|').map { it.toFloat() }
        // The HUD holds the dial angle, so it passes through engineAngleFromDial before it is
        // compared with the engine's angle.
        assertEquals(c.engineAngleFromDial(hud.angleDegrees), angle, 0.01f)
        assertEquals(hud.elevationDegrees, elevation, 0.01f)
        assertEquals(0.51f, power, 0.001f)
    }

    @Test
    fun fireOnlyOnMyTurnAndLabelsTheHit() {
        rule.startQuickDuel()
        rule.tap("Fire")
        // During buying, firing is refused and a toast says so.
        assertEquals("You can't fire right now", latestToast())
        rule.walk("Finish buying", shown = "Your turn")
        rule.walk("Fire", shown = "-30")
        assertEquals(0, GameRenderer.nativeGetMissingPlateTexts().size)
    }

    @Test
    fun viewTapsAimShowTankInfoAndPinchZooms() {
        myTurn()
        surface()
        val me = parseMiniMapTanks(NativeBridge.getMiniMapTanks()).first { it.isMe }
        // Maps the tank's arena position to view pixels for a 1024x768 view and a 256x128 arena
        // with y pointing up, lifted 30 px; a tank at (128, 64) is tapped at (512, 354).
        rule.onNodeWithContentDescription("Game view").performTouchInput { click(Offset(me.x / 256 * 1024, 768 - me.y / 128 * 768 - 30)) }
        rule.settle { rule.onAllNodesWithTextExists("Player: life 100/100") }
        rule.tap("OK")
        // A tap away from any tank aims instead of opening tank info.
        rule.onNodeWithContentDescription("Game view").performTouchInput { click(Offset(600f, 700f)) }
        rule.settle(300)
        assertEquals(c.engineAngleFromDial(NativeBridge.getMyAim().substringBefore('|').toFloat()), hud.angleDegrees, 0.01f)
        // Snapshot of the camera plan, so the pinch can be shown to change it.
        val zoom = GameRenderer.nativeCameraPlanInfo()
        rule.onNodeWithContentDescription("Game view").performTouchInput {
            // The two fingers start 100 px apart and end 300 px apart around the centre.
            pinch(center - Offset(50f, 0f), center - Offset(150f, 0f), center + Offset(50f, 0f), center + Offset(150f, 0f))
        }
        assertNotEquals(zoom, GameRenderer.nativeCameraPlanInfo())
    }

    @Test
    fun positionSelectWeaponUsesTheTappedPoint() {
        rule.startQuickDuel()
        // Buys Teleport by calling the controller directly, then waits until the engine lists it
        // as owned.
        c.scope.launch { c.chooseShopWeapon(loadWeaponShop().first { it.name == "Teleport" }) }
        rule.settle { "Teleport" in loadOwnedWeapons().map { it.name } }
        rule.walk("Weapons", "Teleport", "Finish buying", shown = "Tap the landscape to use Teleport")
        surface()
        rule.onNodeWithContentDescription("Game view").performTouchInput { click(Offset(512f, 384f)) }
        rule.settle(300)
        // A tap at the centre of the view moves the tank to x = 128, half of the 256-wide arena.
        assertEquals(128f, parseMiniMapTanks(NativeBridge.getMiniMapTanks()).first { it.isMe }.x, 0.5f)
    }

    @Test
    fun weaponsCycleWrapAndQuickSelect() {
        rule.settle { rule.onAllNodesWithTextExists("Single player") }
        // Cycling weapons from the menu, with no game running, is expected to raise no toast.
        c.cycleWeapon(1)
        rule.settle(300)
        assertEquals(null, latestToast())
        rule.startQuickDuel()
        // With only the starting weapon owned, ">" stays on Baby Missile.
        rule.tap(">")
        assertEquals("Baby Missile", NativeBridge.getCurrentWeaponName())
        c.scope.launch { c.chooseShopWeapon(loadWeaponShop().first { it.name == "Missile" }) }
        rule.settle { "Missile" in loadOwnedWeapons().map { it.name } }
        rule.walk(">", shown = "Missile")
        // After Missile, ">" wraps back to Baby Missile.
        rule.tap(">")
        assertEquals("Baby Missile", NativeBridge.getCurrentWeaponName())
        rule.walk("Weapons", "Missile", shown = "Missile")
        assertEquals("Missile", NativeBridge.getCurrentWeaponName())
    }

    @Test
    fun skipLocksTheShotPanelUntilTheMoveChanges() {
        rule.startQuickDuel()
        rule.tap("Skip")
        // Skipping before it is the player's turn is refused with this toast.
        assertEquals("Couldn't skip, it might not be your turn", latestToast())
        rule.walk("Finish buying", shown = "Your turn")
        rule.tap("Skip")
        // A skip locks the shot panel at once, and the Fire button is removed while it stays
        // locked.
        assertTrue(hud.shotLocked)
        rule.onNodeWithText("Fire").assertDoesNotExist()
        // The lock lifts on its own once the move changes.
        rule.settle { !hud.shotLocked }
        rule.walk("Resign", shown = "Round 2 of 3")
    }

    @Test
    fun skipAllCountsDownThenSkips() {
        myTurn()
        rule.walk("Skip all: off", shown = "Skip now")
        // Waits until the countdown has skipped, either by locking the panel or by changing the
        // turn; the counter is then expected to be back at -1.
        rule.settle { hud.shotLocked || NativeBridge.getMyStatusLabel() != "Your turn" }
        assertEquals(-1, hud.skipAllSeconds)
    }

    @Test
    fun chatScoresCameraAndHideHud() {
        rule.startQuickDuel()
        rule.tap("Chat")
        rule.onNodeWithText("Message").performTextReplacement("hello")
        rule.walk("Send", shown = "Player: hello")
        rule.walk("Scores", shown = "Bot 1")
        rule.tap("Close")
        rule.walk("Follow: off", shown = "Follow: on")
        rule.walk("Hide HUD", shown = "Show HUD")
        rule.onNodeWithText("Fire").assertDoesNotExist()
    }

    @Test
    fun hostAdminAndSpeed() {
        rule.startQuickDuel()
        rule.walk("Admin", "Bot 1", "Make poor", shown = "Speed")
        assertEquals("Make poor - Bot 1", latestToast())
        rule.walk("Admin", "Player", "Kick", shown = "Speed")
        // Kicking the local player is refused, and the toast reports the failure.
        assertEquals("Kick - Player failed", latestToast())
        // With bot balancing on, adding a bot is refused; the options are reset straight after so
        // later steps run with the defaults.
        NativeBridge.setSetupOption("Bot balancing", "1")
        rule.walk("Admin", "Bot 1", "Add bot", shown = "Speed")
        assertEquals("Turn bot balancing off in game setup to add bots", latestToast())
        NativeBridge.resetSetupOptions()
        rule.walk("Speed", "2x", shown = "Speed 2x")
        rule.tap("Menu")
        // Back on the menu, a speed change is refused and explained in the HUD status text.
        c.scope.launch { c.applySimulationSpeed(1, 1) }
        rule.settle(300)
        assertEquals("Only the host can change the game speed", hud.statusText)
    }

    @Test
    fun ambientSoundFollowsTheGame() {
        // Every media source reports a 60-second length, so the shadow players can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()
        // Records each MediaPlayer created, with its shadow, so the test can find the looping one.
        ShadowMediaPlayer.setCreateListener { player, shadow -> players += player to shadow }
        rule.startQuickDuel()
        // The engine's looped sound (sounds/wind.wav) plays on a looping player of its own.
        val (_, shadow) = players.single { it.first.isLooping }
        assertEquals(DataSource.toDataSource(File(c.dataRoot, "sounds/wind.wav").path), shadow.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.state)
        rule.tap("Menu")
        // Leaving the game for the menu releases the ambient player, which ends in state END.
        assertEquals(ShadowMediaPlayer.State.END, shadow.state)
        // A game entered while the app is paused plays its sound once the app resumes.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        // launchGame runs on the UI thread while the activity is only STARTED.
        rule.runOnUiThread { c.launchGame(null) }
        // Paused, the screen has no compose hierarchy to wait for: only the main looper runs on.
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(AppScreen.GAME, c.appScreen)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last { it.first.isLooping }.second.state)
    }
}
