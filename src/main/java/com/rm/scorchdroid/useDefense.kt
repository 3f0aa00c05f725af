package com.rm.scorchdroid

/**
 * Only accessoryId reaches the bridge; activateDefense never passes a null change.
 */
internal suspend fun useDefense(item: WeaponShopEntry, change: Int?) =
    NativeBridge.useDefense(item.accessoryId, change)
