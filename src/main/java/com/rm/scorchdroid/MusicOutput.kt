package com.rm.scorchdroid

// Interface for music control on Android.
interface MusicOutput {
    fun load(mod: String)
    fun setState(next: MusicState)
    fun pause()
    fun resume()
    fun release()

    /**
     * Both are mutable and can change independently of setState calls.
     */
    var volume: Float
    var enabled: Boolean
}
