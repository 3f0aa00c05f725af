/*
 * Fetches chat lines from the native bridge, passing 0, and parses them into a list.
 */
package com.rm.scorchdroid

suspend fun loadChatLines(): List<ChatLine> = parseChatLines(NativeBridge.getChatLines(0))
