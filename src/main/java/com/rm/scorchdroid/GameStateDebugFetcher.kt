package com.rm.scorchdroid

/**
 * The current game state as a debug string.
 */
suspend fun fetchGameStateDebug(): String = NativeBridge.getGameStateDebugString()
