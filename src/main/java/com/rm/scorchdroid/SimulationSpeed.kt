/*
 * Returns the simulation speed as a string straight from NativeBridge, without parsing it.
 */
package com.rm.scorchdroid

suspend fun simulationSpeed(): String = NativeBridge.getSimulationSpeed()
