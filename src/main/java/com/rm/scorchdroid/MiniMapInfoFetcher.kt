package com.rm.scorchdroid

/**
 * The minimap info block from the native engine.
 */
suspend fun fetchMiniMapInfo(): String = NativeBridge.getMiniMapInfo()
