/*
 * Saves the current game on the default dispatcher, signals that the save list changed, then
 * reports the save name. An empty result gives the no-round message.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifySaved(controller: GameController) {
    val saved = withContext(Dispatchers.Default) { saveCurrentGame() }
    controller.onSavesChanged()
    controller.notifyPlayer(
        if (saved.isEmpty()) "Nothing to save until a round starts" else "Saved as $saved"
    )
}
