package com.rm.scorchdroid

data class GamePreset(
    val mod: String,
    val name: String,
    val gameFile: String,
    val description: String,
) {
    /**
     * Joins lines with single spaces: " a\n  b\n" gives "a b".
     */
    fun getSummary(): String =
        description.replace("\\s*\\n\\s*".toRegex(), " ").trim()
}

/** Rows are `mod|name|gameFile|description`; the description, last, may hold `|` and line breaks. */
fun parsePresets(rows: Array<String>): List<GamePreset> = rows.mapNotNull { row ->
    val f = row.split('|', limit = 4)
    if (f.size != 4 || f[2].isEmpty()) null else GamePreset(f[0], f[1], f[2], f[3])
}
