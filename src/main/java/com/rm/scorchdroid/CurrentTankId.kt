package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** This client's tank id, as reported by the engine. */
suspend fun GameController.currentTankId(): Int =
    withContext(Dispatchers.Default) { NativeBridge.getMyTankId() }
