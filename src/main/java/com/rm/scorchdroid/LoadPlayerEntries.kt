/*
 * Reads the native player list and parses it into PlayerEntry values.
 */
package com.rm.scorchdroid

suspend fun loadPlayerEntries(): List<PlayerEntry> = parsePlayerList(NativeBridge.getPlayerList())
