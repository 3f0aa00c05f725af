package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Turns off parachutes and tells the player if that fails. */
suspend fun GameController.disableParachutes() {
    // Same call as lowerShield but with change 4. A failure only notifies the player.
    if (!withContext(Dispatchers.Default) { NativeBridge.useDefense(0, 4) }) {
        notifyPlayer("Couldn't disable parachutes")
    }
}
