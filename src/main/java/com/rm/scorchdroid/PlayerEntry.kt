/*
 * Defines one scoreboard row and parses the engine's pipe-separated player rows into it, dropping
 * any row that doesn't fit.
 */
package com.rm.scorchdroid

/** One scoreboard row. */
data class PlayerEntry(
    val id: Int,
    val name: String,
    val avatar: String,
    val colorArgb: Int,
    val isMe: Boolean,
    val alive: Boolean,
    val score: Int,
    val kills: Int,
    val wins: Int,
    val money: Int,
)

/** Rows are `id|name|avatar|colorArgb|isMe|alive|score|kills|wins|money`; malformed rows are dropped. */
fun parsePlayerList(rows: Array<String>): List<PlayerEntry> = rows.mapNotNull { row ->
    val f = row.split('|')
    /**
     * Exactly ten fields; a name or avatar containing '|' breaks the row.
     */
    if (f.size != 10) return@mapNotNull null
    /**
     * Every field is tried as an Int, but only the numeric positions are used, e.g.
     * "3|Ann|a.png|-16711936|1|1|120|4|2|500" gives id 3, score 120, money 500.
     */
    val n = f.map { it.toIntOrNull() }
    /**
     * isMe and alive are true only for "1".
     */
    PlayerEntry(
        n[0] ?: return@mapNotNull null, f[1], f[2], n[3] ?: return@mapNotNull null, f[4] == "1", f[5] == "1",
        n[6] ?: return@mapNotNull null, n[7] ?: return@mapNotNull null, n[8] ?: return@mapNotNull null,
        n[9] ?: return@mapNotNull null,
    )
}
