package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameController.applySimulationSpeed(
  numerator: Int,
  denominator: Int,
) {
  // The native call runs off the main thread; a false result means the change was refused.
  val changed = withContext(Dispatchers.Default) { NativeBridge.setSimulationSpeed(numerator, denominator) }
  // Only a refusal is reported; a successful change leaves the status text as it was.
  if (!changed) {
    hudState.statusText = "Only the host can change the game speed"
  }
}
