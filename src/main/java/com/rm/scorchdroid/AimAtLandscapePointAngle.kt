/*
 * Forwards a landscape point to the native bridge and returns its aim angle.
 */
package com.rm.scorchdroid

suspend fun aimAtLandscapePointAngle(landscapeX: Float, landscapeY: Float): Float =
    NativeBridge.aimAtPoint(landscapeX, landscapeY)
