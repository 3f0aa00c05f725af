package com.rm.scorchdroid

/**
 * The second bridge argument is always 1; callers choose only times10.
 */
internal suspend fun setSimulationSpeedChecked(times10: Int) =
    NativeBridge.setSimulationSpeed(times10, 1)
