package com.rm.scorchdroid

/**
 * Despite the name, this does not switch dispatchers; notifySaved does.
 */
internal suspend fun saveGameAsync() = NativeBridge.saveGame()
