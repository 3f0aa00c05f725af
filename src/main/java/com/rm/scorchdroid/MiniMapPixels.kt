/*
 * Returns GameRenderer's native mini-map image as a nullable IntArray, passed through as returned.
 */
package com.rm.scorchdroid

suspend fun miniMapPixels(): IntArray? = GameRenderer.nativeMiniMapImage()
