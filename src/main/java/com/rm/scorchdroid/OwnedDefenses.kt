package com.rm.scorchdroid

/** Owned shop entries that have an activation change. */
fun GameController.ownedDefenses(): List<WeaponShopEntry> =
    parseWeaponShop(NativeBridge.getWeaponShop()).filter {
        // Unlike autoDefenseDefences, there is no type filter, so any owned entry with an
        // activation change counts.
        it.isOwned && it.activationChange != null
    }
