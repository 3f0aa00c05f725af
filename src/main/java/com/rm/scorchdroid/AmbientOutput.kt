package com.rm.scorchdroid

/**
 * Audio output for ambient sounds.
 * [AmbientPlayer] is the Android implementation.
 */
interface AmbientOutput {
    var enabled: Boolean
    var volume: Float
    /**
     * In AmbientPlayer, each call replaces whatever an earlier call started.
     */
    fun apply(sounds: List<AmbientSound>)
    fun pause()
    fun resume()
    fun stop()
    fun release()
}
