package com.rm.scorchdroid

/**
 * Check whether this device is the host of the current game.
 */
suspend fun checkIsGameHost(): Boolean = NativeBridge.isGameHost()
