package com.rm.scorchdroid

/**
 * Reads NativeBridge.getMyMoveId() on every call; this wrapper stores nothing.
 */
suspend fun moveId(): Int = NativeBridge.getMyMoveId()
