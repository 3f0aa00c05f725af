/*
 * Pushes the controller's current aim to the engine, converting the dial angle with
 * engineAngleFromDial first.
 */
package com.rm.scorchdroid

internal suspend fun sendAimToEngine(controller: GameController) {
    NativeBridge.setAim(
        controller.engineAngleFromDial(controller.currentAngleDegrees),
        controller.currentElevationDegrees,
        controller.currentPowerFraction
    )
}
