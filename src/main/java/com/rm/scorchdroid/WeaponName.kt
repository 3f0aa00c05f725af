/*
 * Returns the current weapon name from NativeBridge with no caching or formatting.
 */
package com.rm.scorchdroid

suspend fun weaponName(): String = NativeBridge.getCurrentWeaponName()
