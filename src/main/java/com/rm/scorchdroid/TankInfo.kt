/*
 * Turns one engine row into a TankInfo, keeping name and state as text and requiring every other
 * field to parse as an Int.
 */
package com.rm.scorchdroid

data class TankInfo(
    val name: String,
    val life: Int,
    val maxLife: Int,
    val shield: Int,
    val maxShield: Int,
    val state: String,
    val lives: Int,
    val maxLives: Int,
    val score: Int,
    val skill: Int,
    val startSkill: Int,
    val rank: Int
)

/** Parses the engine's twelve `|`-separated fields; null when the row is empty or malformed. */
fun parseTankInfo(row: String): TankInfo? {
    val f = row.split('|')
    /**
     * An empty row splits into a single field, so it is rejected here.
     */
    if (f.size != 12) return null
    /**
     * Fields 0 and 5 are converted too, but those results go unused.
     */
    val n = f.map { it.toIntOrNull() }
    return TankInfo(
        f[0], n[1] ?: return null, n[2] ?: return null, n[3] ?: return null, n[4] ?: return null, f[5],
        n[6] ?: return null, n[7] ?: return null, n[8] ?: return null, n[9] ?: return null,
        n[10] ?: return null, n[11] ?: return null,
    )
}
