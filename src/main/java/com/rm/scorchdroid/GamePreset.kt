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
