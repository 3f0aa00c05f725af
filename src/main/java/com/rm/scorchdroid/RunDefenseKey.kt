/*
 * Activates an owned defense accessory of the given type through the engine, reading the shop and
 * tank state off the main thread, and tells the player when the engine refuses.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameController.runDefenseKey(type: String) {
    val entry: WeaponShopEntry = withContext(Dispatchers.Default) {
        val ownedOfType = parseWeaponShop(NativeBridge.getWeaponShop())
            .filter { it.isOwned && it.type == type && it.activationChange != null }
        // With zero or several matching entries, singleOrNull yields null and nothing is
        // activated.
        if (type != AccessoryType.BATTERY) ownedOfType.singleOrNull()
        else {
            // A battery is only used when the tank isn't already at full life.
            val tankId = NativeBridge.getMyTankId()
            val info = parseTankInfo(NativeBridge.getTankInfo(tankId))
            // Missing tank info also skips the battery.
            if (info == null || info.life >= info.maxLife) return@withContext null
            ownedOfType.firstOrNull()
        }
    } ?: return
    val change = entry.activationChange ?: return
    val ok = withContext(Dispatchers.Default) { NativeBridge.useDefense(entry.accessoryId, change) }
    if (!ok) notifyPlayer("Couldn't use ${entry.name}")
}
