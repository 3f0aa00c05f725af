package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lowers the shield and tells the player if that fails. */
suspend fun GameController.lowerShield() {
    // Passes accessory id 0 and change 2 to the native side. A failure only notifies the player.
    if (!withContext(Dispatchers.Default) { NativeBridge.useDefense(0, 2) }) {
        notifyPlayer("Couldn't lower the shield")
    }
}
