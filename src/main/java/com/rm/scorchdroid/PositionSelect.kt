package com.rm.scorchdroid

/**
 * Kotlin property getters cannot suspend, so this body itself never suspends.
 */
suspend fun positionSelect(): String = NativeBridge.getPositionSelect()
