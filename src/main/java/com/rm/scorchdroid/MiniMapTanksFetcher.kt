package com.rm.scorchdroid

/**
 * Read the minimap tanks list from [NativeBridge.miniMapTanks].
 */
suspend fun fetchMiniMapTanks(): Array<String> = NativeBridge.getMiniMapTanks()
