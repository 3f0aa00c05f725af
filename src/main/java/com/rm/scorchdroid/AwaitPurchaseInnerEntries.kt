package com.rm.scorchdroid

/**
 * The native shop listing is fetched and parsed again on every call.
 */
private suspend fun awaitPurchaseInnerEntries(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop())
