package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fires the currently-selected weapon from the given tank at [engineAngle], using the current
 * elevation and power settings. Returns whether the engine accepted the shot.
 */
suspend fun GameController.fireShot(myTankId: Int, engineAngle: Float): Boolean =
    withContext(Dispatchers.Default) { NativeBridge.fireWeapon(myTankId, engineAngle, currentElevationDegrees, currentPowerFraction) }
