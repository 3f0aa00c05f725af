package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The currently-selected weapon's name, as reported by the engine. */
suspend fun GameController.currentWeaponName(): String? =
    withContext(Dispatchers.Default) { NativeBridge.getCurrentWeaponName() }
