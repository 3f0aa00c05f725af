package com.rm.scorchdroid

/**
 * The player's current status label; it starts with "Buying" while the shop is open
 * between rounds. Blocking; call it off the main thread.
 */
fun readStatusLabel(): String = NativeBridge.getMyStatusLabel()
