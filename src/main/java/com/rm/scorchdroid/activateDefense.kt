/*
 * Activates a shop defense through useDefense on the default dispatcher and tells the player if it
 * fails. The auto-defense display is refreshed on every path.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun activateDefense(
    change: Int?,
    controller: GameController,
    item: WeaponShopEntry
) {
    // A null change skips the activation attempt.
    if (change == null) {
        controller.showAutoDefense()
        return
    }
    val used = withContext(Dispatchers.Default) { useDefense(item, change) }
    if (!used) controller.notifyPlayer("Couldn't activate ${item.name}")
    controller.showAutoDefense()
}
