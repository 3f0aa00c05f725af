package com.rm.scorchdroid

/**
 * The current chat version, used to detect new chat messages.
 */
suspend fun fetchChatVersion(): Int = NativeBridge.getChatVersion()
