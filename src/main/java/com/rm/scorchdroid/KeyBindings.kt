/*
 * Defines the in-game key actions with their group headings and default keys, turns a binding into
 * a short key name, and routes key events from the activity. handleKey first lets Settings capture
 * a key while it waits for one. On the game screen it then runs the first action whose current
 * bindings include the pressed key.
 */
package com.rm.scorchdroid

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode

/**
 * Group headings stored in each KeyAction's group field.
 */
const val GROUP_ARMS = "Weapons and defences"
const val GROUP_AIM = "Aiming"
const val GROUP_CAMERA = "Camera"
const val GROUP_OTHER = "Other"

// Shorthands for plain bindings without modifier keys
private fun keys(a: Key): List<KeyBinding> = listOf(KeyBinding(a))
private fun keys(a: Key, b: Key): List<KeyBinding> = listOf(KeyBinding(a), KeyBinding(b))
private fun keys(a: Key, b: Key, c: Key): List<KeyBinding> = listOf(KeyBinding(a), KeyBinding(b), KeyBinding(c))
private fun keys(a: Key, b: Key, c: Key, d: Key): List<KeyBinding> =
    listOf(KeyBinding(a), KeyBinding(b), KeyBinding(c), KeyBinding(d))

/** An in-game action for keys, with its group heading, name and default keys. */
class KeyAction(val group: String, val name: String, val defaults: List<KeyBinding>, val run: (GameController) -> Unit)

/**
 * List order decides ties: if two actions share a key, handleKey runs only the earlier one.
 */
val keyActions = listOf(
    KeyAction(GROUP_AIM, "Angle up", keys(Key.DirectionRight)) { it.nudgeAim(AimAxis.ANGLE, 1f) },
    KeyAction(GROUP_AIM, "Angle down", keys(Key.DirectionLeft)) { it.nudgeAim(AimAxis.ANGLE, -1f) },
    KeyAction(GROUP_AIM, "Elevation up", keys(Key.DirectionUp)) { it.nudgeAim(AimAxis.ELEVATION, 1f) },
    KeyAction(GROUP_AIM, "Elevation down", keys(Key.DirectionDown)) { it.nudgeAim(AimAxis.ELEVATION, -1f) },
    KeyAction(GROUP_AIM, "Power up", keys(Key.PageUp)) { it.nudgeAim(AimAxis.POWER, 1f) },
    KeyAction(GROUP_AIM, "Power down", keys(Key.PageDown)) { it.nudgeAim(AimAxis.POWER, -1f) },
    KeyAction(GROUP_ARMS, "Fire", keys(Key.Spacebar, Key.Enter)) { it.fire() },
    KeyAction(GROUP_ARMS, "Previous weapon", keys(Key.Q)) { it.cycleWeapon(-1) },
    KeyAction(GROUP_ARMS, "Next weapon", keys(Key.E)) { it.cycleWeapon(1) },
    KeyAction(GROUP_ARMS, "Battery", keys(Key.B)) { it.useDefenseKey(AccessoryType.BATTERY) },
    KeyAction(GROUP_ARMS, "Shield", keys(Key.S)) { it.useDefenseKey(AccessoryType.SHIELD) },
    KeyAction(GROUP_ARMS, "Parachute", keys(Key.P)) { it.useDefenseKey(AccessoryType.PARACHUTE) },
    KeyAction(GROUP_ARMS, "Auto defense", keys(Key.A)) { it.useDefenseKey(AccessoryType.AUTO_DEFENSE) },
    KeyAction(GROUP_CAMERA, "Camera follow", keys(Key.C)) { it.toggleCameraFollow() },
    KeyAction(GROUP_CAMERA, "Map", keys(Key.M)) { it.hudState.miniMapVisible = !it.hudState.miniMapVisible },
    KeyAction(GROUP_OTHER, "Chat", keys(Key.T)) { it.hudState.chatComposing = true },
    KeyAction(GROUP_OTHER, "Scores", keys(Key.Tab)) { it.showScores() },
)

/** SPACE, DPAD_UP, PAGE_UP... */
fun keyName(binding: KeyBinding): String =
    KeyEvent.keyCodeToString(binding.key.nativeKeyCode).removePrefix("KEYCODE_")

/** While Settings waits for a key, the key is bound; on the GAME screen (no chat typed) a bound key runs its action. */
internal fun MainActivity.handleKey(event: KeyEvent): Boolean {
    // Wraps the native key code so it compares equal to the Key held in each KeyBinding.
    val key = Key(event.keyCode)
    val down = event.action == KeyEvent.ACTION_DOWN
    val waiting = settings.waiting
    // Back is never captured as a binding; it falls through to the checks below.
    if (waiting != null && controller.appScreen == AppScreen.SETTINGS && event.keyCode != KeyEvent.KEYCODE_BACK) {
        // Binds only on key-down, but the matching key-up is still consumed by returning true.
        if (down) settings.bind(waiting, key)
        return true
    }
    // Returning false leaves the event to default handling, for example while chat text is being
    // typed.
    if (controller.appScreen != AppScreen.GAME || controller.hudState.chatComposing) return false
    // Uses the player's bindings from settings, so pressing Spacebar with the default keys finds
    // Fire.
    val action = keyActions.firstOrNull { a -> settings.keysOf(a).any { it.key == key } } ?: return false
    // Runs on every down event, including auto-repeats from a held key; the key-up is consumed
    // without running anything.
    if (down) action.run(controller)
    return true
}
