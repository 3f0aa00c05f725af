package com.rm.scorchdroid

/**
 * Buys [accessory] through the native bridge. Reached from [chooseShopWeapon] when the
 * player picks an entry they don't own yet during the "Buying" phase.
 */
fun buyAccessory(accessory: WeaponShopEntry): Boolean = NativeBridge.buyAccessory(accessory.accessoryId, true)
