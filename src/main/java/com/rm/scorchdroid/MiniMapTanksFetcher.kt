package com.rm.scorchdroid

/**
 * Read the minimap tanks list from [NativeBridge.getMiniMapTanks].
 */
suspend fun fetchMiniMapTanks(): Array<String> = NativeBridge.getMiniMapTanks()
