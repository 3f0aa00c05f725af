/*
 * Returns the native client's join failure reason text, read through the bridge.
 */
package com.rm.scorchdroid

suspend fun awaitJoinAndPlayReason(): String =
    NativeBridge.getClientFailureReason()
