package com.rm.scorchdroid

import android.media.MediaPlayer
import android.util.Log

/** Plays one-shot sound files, each on its own [MediaPlayer] that is released when it ends. */
object SoundPlayer {
    fun play(path: String) {
        val mp = MediaPlayer()
        try {
            mp.setDataSource(path)
            mp.setOnCompletionListener { it.release() }
            mp.prepare()
            mp.start()
        } catch (e: Exception) {
            Log.w("ScorchDroidSound", "can't play $path: ${e.message}")
            mp.release()
        }
    }
}
