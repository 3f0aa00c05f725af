/*
 * Passes one line segment, from point a to point b, to the native bridge.
 */
package com.rm.scorchdroid

internal suspend fun sendMapLine(aX: Float, aY: Float, bX: Float, bY: Float) =
    NativeBridge.sendMapLine(aX, aY, bX, bY)
