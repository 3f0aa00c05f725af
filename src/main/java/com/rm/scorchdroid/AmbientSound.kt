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
