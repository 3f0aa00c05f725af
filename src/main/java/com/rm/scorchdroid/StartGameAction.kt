package com.rm.scorchdroid

/**
 * Start a fresh local game (when [save] is null) or a loaded save file.
 * Returns true on success.
 */
suspend fun startGame(save: String?, controller: GameController): Boolean =
    if (save == null) NativeBridge.startLocalGame(controller.hostOverBluetooth)
    else NativeBridge.startLoadedGame(save, controller.hostOverBluetooth)
