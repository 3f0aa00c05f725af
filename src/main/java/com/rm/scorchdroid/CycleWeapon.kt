/*
 * Loads owned weapons off the main thread, computes a wrapped index from the current one, and asks
 * the native side to select that weapon, notifying the player on failure.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Steps the current selection among owned weapons by [step], wrapping around. */
suspend fun cycleWeapon(step: Int, controller: GameController) {
    val weapons = withContext(Dispatchers.Default) {
        parseWeaponShop(NativeBridge.getWeaponShop()).filter { it.isOwned && it.isWeapon }
    }
    if (weapons.isEmpty()) return
    val currentIndex = weapons.indexOfFirst { it.isCurrentWeapon }
    // With no current weapon, selection starts at index 0 and ignores step.
    val base = if (currentIndex >= 0) currentIndex + step else 0
    // Double modulo keeps negative bases in range: size 3 and base -1 give 2.
    val nextIndex = ((base % weapons.size) + weapons.size) % weapons.size
    val target = weapons[nextIndex]
    val ok = withContext(Dispatchers.Default) { NativeBridge.selectWeapon(target.accessoryId) }
    if (!ok) controller.notifyPlayer("Couldn't select ${target.name}")
}
