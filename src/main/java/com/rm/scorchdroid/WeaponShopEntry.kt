package com.rm.scorchdroid

/** One row of the engine's weapon shop: `id|name|type|owned|isWeapon|current|change|price|count`. */
data class WeaponShopEntry(
    val accessoryId: Int,
    val name: String,
    val type: String,
    val isOwned: Boolean,
    val isWeapon: Boolean,
    val isCurrentWeapon: Boolean,
    /** The change code the engine applies when the item is used; null when it can't be activated. */
    val activationChange: Int?,
    val price: Int,
    val count: Int,
)

/** Rows with too few fields or a bad id are dropped. */
fun parseWeaponShop(rows: Array<String>): List<WeaponShopEntry> = rows.mapNotNull { row ->
    val f = row.split('|')
    if (f.size < 9) return@mapNotNull null
    WeaponShopEntry(
        accessoryId = f[0].toIntOrNull() ?: return@mapNotNull null,
        name = f[1],
        type = f[2],
        isOwned = f[3] == "1",
        isWeapon = f[4] == "1",
        isCurrentWeapon = f[5] == "1",
        activationChange = f[6].toIntOrNull(),
        price = f[7].toIntOrNull() ?: 0,
        count = f[8].toIntOrNull() ?: 0,
    )
}
