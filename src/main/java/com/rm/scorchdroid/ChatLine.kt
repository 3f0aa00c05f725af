package com.rm.scorchdroid

/** One chat line from the engine. */
data class ChatLine(val id: Int, val channel: String, val from: String, val text: String)

/** A chat line shown over the game until [untilMillis]. */
data class ChatToast(val text: String, val untilMillis: Long)

/** Rows are `id|channel|from|text`; any `|` in the text stays in it. */
fun parseChatLines(rows: Array<String>): List<ChatLine> = rows.mapNotNull { row ->
    val f = row.split('|', limit = 4)
    if (f.size != 4) return@mapNotNull null
    ChatLine(f[0].toIntOrNull() ?: return@mapNotNull null, f[1], f[2], f[3])
}
