package com.rm.scorchdroid

/**
 * The local player's aim, as reported by the native engine.
 */
suspend fun fetchMyAim(): String = NativeBridge.getMyAim()
