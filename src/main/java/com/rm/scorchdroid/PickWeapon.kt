package com.rm.scorchdroid

/**
 * Selects by accessoryId; the native result is returned without notifying the player.
 */
private suspend fun pickWeapon(weapon: WeaponShopEntry): Boolean = NativeBridge.selectWeapon(weapon.accessoryId)
