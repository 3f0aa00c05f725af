package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submit the player's chosen move on a worker thread.
 *
 * When move type 3 succeeds, the move id read before submitting is stored as the locked
 * move id and the HUD's shot panel is locked. On failure the player is notified.
 */
suspend fun submitMoveAsync(moveType: Int, controller: GameController) {
    // The move id is read before submitting, so the lock refers to the move that was submitted.
    val movedId = withContext(Dispatchers.Default) { NativeBridge.getMyMoveId() }
    val submitted = withContext(Dispatchers.Default) { NativeBridge.submitMove(moveType) }
    // A successful submit of any type other than 3 changes nothing here; only type 3 locks the
    // shot panel.
    if (submitted && moveType == 3) {
        controller.lockedMoveId = movedId
        controller.hudState.shotLocked = true
    } else if (!submitted) {
        // Every move type other than 2 or 3 gets the buying message.
        controller.notifyPlayer(
            when (moveType) {
                2 -> "Couldn't resign right now"
                3 -> "Couldn't skip, it might not be your turn"
                else -> "Couldn't finish buying, buying time might be over"
            }
        )
    }
}
