package com.rm.scorchdroid

// A rasterised text image of width x height pixels.

class PlateText(val width: Int, val height: Int, val pixels: IntArray)
