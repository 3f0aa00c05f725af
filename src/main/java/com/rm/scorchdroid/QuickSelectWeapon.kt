package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Selects [entry] from the quick-select ring off the main thread and tells the player
 * when the selection failed.
 */
suspend fun quickSelectWeapon(controller: GameController, entry: WeaponShopEntry) {
    // The selection runs on Dispatchers.Default; a failure only produces a notice and is never
    // retried.
    val picked = withContext(Dispatchers.Default) { pickWeapon(entry) }
    if (!picked) controller.notifyPlayer("Couldn't select ${entry.name}")
}
