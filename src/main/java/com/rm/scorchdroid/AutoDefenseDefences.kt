/*
 * Lists owned shields and parachutes that have an activation change, from the native shop data.
 */
package com.rm.scorchdroid

fun GameController.autoDefenseDefences(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop()).filter {
        it.isOwned && it.activationChange != null &&
            (it.type == AccessoryType.SHIELD || it.type == AccessoryType.PARACHUTE)
    }
