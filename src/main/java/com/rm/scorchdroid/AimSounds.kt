package com.rm.scorchdroid

/**
 * Aim sounds for one weapon.
 *
 * Parsed from six pipe-separated fields (movement | turn | elevate | power |
 * gain | priority).
 */
data class AimSounds(
    val movement: String,
    val turn: String,
    val elevate: String,
    val power: String,
    val gain: Float,
    val priority: Int,
) {
    companion object {
        fun parse(row: String): AimSounds? {
            val f = row.split('|')
            // Any other field count, including an extra trailing pipe, rejects the whole row.
            if (f.size != 6) return null
            return AimSounds(
                movement      = f[0],
                turn          = f[1],
                elevate       = f[2],
                power         = f[3],
                gain          = f[4].toFloatOrNull() ?: 1f,
                priority      = f[5].toIntOrNull() ?: 500,
            )
        }
    }
}
