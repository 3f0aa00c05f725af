/*
 * Returns NativeBridge's scoreboard state integer unchanged, reading it afresh on each call.
 */
package com.rm.scorchdroid

suspend fun scoreboardState(): Int = NativeBridge.getScoreboardState()
