package com.rm.scorchdroid

/**
 * Activates the owned [accessory] through the native bridge, passing the amount its
 * stock changes by when used. Reached from [chooseShopWeapon].
 */
fun useDefense(accessory: WeaponShopEntry, changeByAmountWhenUsed: Int): Boolean =
    NativeBridge.useDefense(accessory.accessoryId, changeByAmountWhenUsed)
