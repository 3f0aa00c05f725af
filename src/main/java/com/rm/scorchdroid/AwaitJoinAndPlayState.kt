/*
 * Reads the native client's join state code as an integer through the bridge.
 */
package com.rm.scorchdroid

suspend fun awaitJoinAndPlayState(): Int =
    NativeBridge.getClientJoinState()
