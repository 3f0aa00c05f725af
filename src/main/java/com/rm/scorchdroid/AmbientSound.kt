package com.rm.scorchdroid

/**
 * One ambient sound definition.
 *
 *   - [looped] = true  → plays continuously, with [gain] scaling the volume.
 *   - [looped] = false → fires a one-shot after random waits derived from
 *     [minSeconds] and [maxSeconds].
 *
 * [file] is an absolute path or a path relative to the data root.
 */
data class AmbientSound(
    val file: String,
    val gain: Float,
    val looped: Boolean,
    val minSeconds: Float,
    val maxSeconds: Float,
)

/** Rows are `file|gain|looped|minSeconds|maxSeconds`; rows with other field counts are dropped. */
fun parseAmbientSounds(rows: Array<String>): List<AmbientSound> = rows.mapNotNull { row ->
    val f = row.split('|')
    if (f.size != 5 || f[0].isEmpty()) return@mapNotNull null
    AmbientSound(
        f[0], f[1].toFloatOrNull() ?: 1f, f[2] == "1",
        f[3].toFloatOrNull() ?: 0f, f[4].toFloatOrNull() ?: 0f,
    )
}
