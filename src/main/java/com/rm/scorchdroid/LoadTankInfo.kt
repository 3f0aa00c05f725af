/*
 * Fetches one player's native tank info and parses it; the result can be null.
 */
package com.rm.scorchdroid

suspend fun loadTankInfo(playerId: Int): TankInfo? = parseTankInfo(NativeBridge.getTankInfo(playerId))
