package com.rm.scorchdroid

/**
 * This does not switch dispatchers; notifySaved does.
 */
internal suspend fun saveCurrentGame() = NativeBridge.saveGame()
