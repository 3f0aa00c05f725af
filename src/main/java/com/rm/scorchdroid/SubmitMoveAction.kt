package com.rm.scorchdroid

/**
 * Submit the player's chosen move.
 * Returns true on success.
 */
suspend fun submitMoveAction(moveType: Int): Boolean = NativeBridge.submitMove(moveType)
