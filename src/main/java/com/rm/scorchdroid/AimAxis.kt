package com.rm.scorchdroid

/** Aim axes. */
enum class AimAxis { ANGLE, ELEVATION, POWER }
