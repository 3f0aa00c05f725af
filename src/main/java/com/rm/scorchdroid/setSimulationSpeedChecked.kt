package com.rm.scorchdroid

/**
 * The second bridge argument is always 1; callers choose only the multiplier.
 */
internal suspend fun setSimulationSpeedChecked(multiplier: Int) =
    NativeBridge.setSimulationSpeed(multiplier, 1)
