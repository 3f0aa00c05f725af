package com.rm.scorchdroid

/**
 * Loads the entries shown in the quick-select ring: the owned weapons from the shop list,
 * in the shop's order.
 */
fun loadOwnedWeapons(): List<WeaponShopEntry> = parseWeaponShop(NativeBridge.getWeaponShop())
    .filter { it.isOwned && it.isWeapon }
