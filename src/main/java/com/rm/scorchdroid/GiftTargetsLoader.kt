package com.rm.scorchdroid

/**
 * Loads the players a gift can be sent to, for the shop dialog.
 */
fun loadGiftTargets(): List<GiftTarget> = parseGiftTargets(NativeBridge.getGiftTargets())
