package com.rm.scorchdroid

/** A pending first precise tap on the map, awaiting its partner. */
data class MapPoint(val x: Float, val y: Float, val atMillis: Long)
