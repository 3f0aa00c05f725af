package com.rm.scorchdroid

/**
 * Fetches the serialised weapon-shop list from the native engine (NativeBridge.getWeaponShop)
 * and parses it into [WeaponShopEntry] rows.
 */
suspend fun loadWeaponShop(): List<WeaponShopEntry> = parseWeaponShop(NativeBridge.getWeaponShop())
