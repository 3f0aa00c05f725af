/*
 * Applies a defence change natively, off the caller's thread, and warns the player if it fails.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameController.applyDefenseChange(
    verb: String,
    item: WeaponShopEntry,
    change: Int,
) {
    val ok = withContext(Dispatchers.Default) {
        NativeBridge.useDefense(item.accessoryId, change)
    }
    // The verb and item name make up the failure message.
    if (!ok) notifyPlayer("Couldn't $verb ${item.name}")
}
