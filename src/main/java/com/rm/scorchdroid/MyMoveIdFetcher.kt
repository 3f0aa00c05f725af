package com.rm.scorchdroid

/**
 * The local player's current move id.
 */
suspend fun fetchMyMoveId(): Int = NativeBridge.getMyMoveId()
