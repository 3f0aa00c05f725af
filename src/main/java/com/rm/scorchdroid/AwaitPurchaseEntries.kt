/*
 * Reads the weapon shop from the native bridge and parses it into entries.
 */
package com.rm.scorchdroid

suspend fun awaitPurchaseEntries(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop())
