package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A row selection from inside the open `HudDialog.Shop` overlay. An entry the player
 * doesn't own is bought, but only during the "Buying" phase; otherwise a message explains
 * why not. An owned weapon is selected, an owned item with an activation change is
 * activated, and any other owned item only gets a notice. The native calls run off the
 * main thread.
 */
suspend fun GameController.chooseShopWeapon(item: WeaponShopEntry) {
    if (!item.isOwned) {
        // The phase is read on every unowned pick, so buying is refused once the label stops
        // starting with "Buying".
        val stage = withContext(Dispatchers.Default) {
            NativeBridge.getMyStatusLabel()
        }
        if (stage.startsWith("Buying")) {
            val bought = withContext(Dispatchers.Default) {
                buyAccessory(item)
            }
            // Wait for the purchase only while the shop is still the open dialog.
            val dialog = hudState.dialog
            if (bought && dialog is HudDialog.Shop) {
                awaitPurchase(dialog, item)
            }
        } else {
            hudState.dialog = HudDialog.Message(
                text = "You can only buy weapons between rounds.",
                onDismiss = { hudState.dialog = HudDialog.None },
            )
        }
        // Unowned entries never reach the select or activate branches.
        return
    }
    val change = item.activationChange
    when {
        // An owned weapon is always selected, even if it also has an activation change.
        item.isWeapon -> {
            val picked = withContext(Dispatchers.Default) { pickWeapon(item) }
            if (!picked) notifyPlayer("Couldn't select ${item.name}")
        }
        change != null -> {
            val used = withContext(Dispatchers.Default) { useDefense(item, change) }
            if (!used) notifyPlayer("Couldn't activate ${item.name}")
        }
        else -> {
            // Passive items have nothing to select or activate; the shop stays open.
            notifyPlayer("${item.name} can't be fired, it works on its own")
            return
        }
    }
    // Reached after a select or activate attempt, failed or not, so the shop closes either way.
    hudState.dialog = HudDialog.None
}
