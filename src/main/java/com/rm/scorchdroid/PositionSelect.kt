package com.rm.scorchdroid

/**
 * The bridge call is a plain one, so this body itself never suspends.
 */
suspend fun positionSelect(): String = NativeBridge.getPositionSelect()
