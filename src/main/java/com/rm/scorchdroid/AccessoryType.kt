/*
 * Defines string constants naming special accessory kinds, one lowercase word per kind.
 */
package com.rm.scorchdroid

/** Special accessory types. */
object AccessoryType {
    const val WEAPON = "weapon"
    const val BATTERY = "battery"
    const val SHIELD = "shield"
    const val PARACHUTE = "parachute"
    const val AUTO_DEFENSE = "autodefense"
}
