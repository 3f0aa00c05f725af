package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The current move id, as reported by the engine. */
suspend fun GameController.currentMoveId(): Int =
    withContext(Dispatchers.Default) { NativeBridge.getMyMoveId() }
