package com.rm.scorchdroid

/**
 * The local player's status label.
 */
suspend fun fetchMyStatusLabel(): String = NativeBridge.getMyStatusLabel()
