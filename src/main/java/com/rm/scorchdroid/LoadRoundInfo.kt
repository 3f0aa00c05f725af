/*
 * Returns the round info string straight from the native bridge, without parsing.
 */
package com.rm.scorchdroid

suspend fun loadRoundInfo(): String = NativeBridge.getRoundInfo()
