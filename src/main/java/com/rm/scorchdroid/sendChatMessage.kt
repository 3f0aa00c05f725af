/*
 * Forwards chat text for the given channel to the native bridge.
 */
package com.rm.scorchdroid

internal suspend fun sendChatMessage(channel: String, text: String) =
    NativeBridge.sendChat(channel, text)
