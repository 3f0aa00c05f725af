package com.rm.scorchdroid

/** Server port reported by the native side. */
suspend fun serverPortNumber(): Int = NativeBridge.getServerPort()
