package com.rm.scorchdroid

/** Whether the native side reports hosting a game on the network. */
suspend fun hostingOnNetwork(): Boolean = NativeBridge.isHostingOnNetwork()
