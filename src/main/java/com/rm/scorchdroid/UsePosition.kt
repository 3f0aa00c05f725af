package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resolves a position-targeted "use" click: passes the given landscape position to the engine. */
suspend fun GameController.usePosition(landscapeX: Float, landscapeY: Float): Boolean =
    withContext(Dispatchers.Default) { NativeBridge.firePositionSelect(landscapeX, landscapeY) }
