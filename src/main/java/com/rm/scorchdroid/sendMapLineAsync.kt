/*
 * Runs sendMapLine on Dispatchers.Default, so the bridge call stays off the caller's thread.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendMapLineAsync(aX: Float, aY: Float, bX: Float, bY: Float) {
    withContext(Dispatchers.Default) { sendMapLine(aX, aY, bX, bY) }
}
