/*
 * Parses the native weapon shop into entries, the same way awaitPurchaseEntries does.
 */
package com.rm.scorchdroid

suspend fun awaitPurchaseInnerEntries(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop())
