package com.rm.scorchdroid

/** The full weapon shop catalogue, owned or not. */
fun GameController.weaponShopEntries(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop())
