package com.rm.scorchdroid

/**
 * Selects [weapon] as the active weapon through the native bridge. Blocking; call it off
 * the main thread.
 */
fun pickWeapon(weapon: WeaponShopEntry): Boolean = NativeBridge.selectWeapon(weapon.accessoryId)
