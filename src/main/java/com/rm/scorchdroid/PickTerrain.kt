package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the renderer which terrain lies under the given screen position.
 */
suspend fun pickTerrain(screenX: Float, screenY: Float): String? =
    withContext(Dispatchers.Default) {
        // Evaluated on Dispatchers.Default, so callers suspend instead of blocking during the
        // native pick.
        GameRenderer.nativePickTerrain(screenX, screenY)
    }
