package com.rm.scorchdroid

/**
 * Fetches the current map-lines version stamp from the native engine, used to tell
 * whether the map lines changed.
 */
suspend fun fetchMapLinesVersion(): Int = NativeBridge.getMapLinesVersion()
