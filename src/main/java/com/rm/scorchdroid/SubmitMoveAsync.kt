package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submit the player's chosen move on a worker thread.
 *
 * When a SKIP succeeds, the move id read before submitting is stored as the locked
 * move id and the HUD's shot panel is locked. On failure the player is notified.
 */
suspend fun submitMoveAsync(moveType: Int, controller: GameController) {
    // The move id is read before submitting, so the lock refers to the move that was submitted.
    val movedId = withContext(Dispatchers.Default) { NativeBridge.getMyMoveId() }
    val submitted = withContext(Dispatchers.Default) { NativeBridge.submitMove(moveType) }
    // A successful submit of any type other than SKIP changes nothing here; only SKIP locks the
    // shot panel.
    if (submitted && moveType == MoveType.SKIP) {
        controller.lockedMoveId = movedId
        controller.hudState.shotLocked = true
    } else if (!submitted) {
        // Every move type other than RESIGN or SKIP gets the buying message.
        controller.notifyPlayer(
            when (moveType) {
                MoveType.RESIGN -> "Couldn't resign right now"
                MoveType.SKIP -> "Couldn't skip, it might not be your turn"
                else -> "Couldn't finish buying, buying time might be over"
            }
        )
    }
}
