package com.rm.scorchdroid

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Ambient-sound manager.
 *
 *   • looped sounds → one [MediaPlayer] per sound in [AudioAttributes.USAGE_GAME],
 *     looping until [stop].
 *   • other sounds  → a coroutine that fires a one-shot (via [SoundPlayer])
 *     after each random wait.
 *
 * [stop]/[release] tear everything down; [pause]/[resume] follow the lifecycle.
 * File paths are used as-is when absolute and existing, otherwise resolved
 * against the data root.
 */
class AmbientPlayer(
    private val dataRoot: String,
) : AmbientOutput {

    private val attributes: AudioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    private val loops = mutableListOf<MediaPlayer>()
    private val loopGains = mutableListOf<Float>()
    private var scope: CoroutineScope? = null
    private var current: List<AmbientSound> = emptyList()
    private var paused = false

    /** Volume fraction (0..1), applied to the looped players together with each sound's gain. */
    @Volatile override var volume: Float = 0.5f
        set(v) {
            field = v.coerceIn(0f, 1f)
            synchronized(loops) {
                loops.forEachIndexed { i, mp ->
                    val gain = loopGains.getOrNull(i) ?: 1f
                    runCatching { mp.setVolume(volume * gain, volume * gain) }
                }
            }
        }

    /** Apply [sounds], tearing down whatever was playing. */
    override fun apply(sounds: List<AmbientSound>) {
        // This shortcut needs a running loop; a list with only intermittent sounds restarts its
        // triggers on every call.
        if (sounds == current && loops.isNotEmpty()) return   // same sounds, keep playing
        stop()
        // Stored before the enabled and paused checks, so turning ambient back on can re-apply
        // these sounds.
        current = sounds
        if (!enabled || paused || sounds.isEmpty()) return
        val intermittent = mutableListOf<AmbientSound>()
        for (s in sounds) {
            val file = resolve(s.file)
            if (file == null) { Log.w(TAG, "ambient sound missing: ${s.file}"); continue }
            if (s.looped) startLoop(file, s.gain) else intermittent += s
        }
        if (intermittent.isNotEmpty()) {
            // The SupervisorJob keeps one failing trigger from cancelling the others.
            val cs = CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope = it }
            for (s in intermittent) cs.launch { repeatForever(s) }
        }
        Log.i(TAG, "ambient: ${loops.size} looped, ${intermittent.size} intermittent")
    }

    /**
     * Fire [sound] after waits of `minSeconds` plus a random part of `maxSeconds`
     * (at least 250 ms) until [stop] cancels [scope].
     */
    private suspend fun repeatForever(sound: AmbientSound) {
        val file = resolve(sound.file) ?: return
        while (scope?.isActive == true) {
            // The random part is added to the minimum, so maxSeconds is not an upper bound: min 2
            // and max 4 wait between 2 and 6 seconds.
            val waitSec = sound.minSeconds + Random.nextFloat() * sound.maxSeconds
            delay((waitSec * 1000f).toLong().coerceAtLeast(250))
            // Pausing leaves these coroutines running, so the enabled and paused state is checked
            // again at each firing.
            if (enabled && !paused) SoundPlayer.play(file.path)
        }
    }

    private fun startLoop(file: File, gain: Float) {
        val mp = MediaPlayer()
        try {
            mp.setAudioAttributes(attributes)
            mp.setDataSource(file.path)
            mp.isLooping = true
            mp.setVolume(volume * gain, volume * gain)
            mp.setOnErrorListener { p, _, _ ->
                p.release(); true
            }
            mp.prepare()
            mp.start()
            // A player is tracked only after it starts; if any earlier step throws, it is released
            // instead.
            synchronized(loops) { loops += mp; loopGains += gain }
        } catch (e: Exception) {
            Log.w(TAG, "ambient loop failed: ${e.message}"); mp.release()
        }
    }

    /** Existing absolute path first, then the path under the data root. */
    private fun resolve(path: String): File? {
        val abs = File(path)
        if (abs.isAbsolute && abs.exists()) return abs
        return File(dataRoot, path).takeIf { it.exists() }
    }

    override fun pause() {
        paused = true
        synchronized(loops) { loops.forEach { runCatching { if (it.isPlaying) it.pause() } } }
    }

    override fun resume() {
        paused = false
        if (!enabled) return
        // Sounds applied while paused were only stored: start them now.
        if (loops.isEmpty() && scope == null) { apply(current); return }
        synchronized(loops) { loops.forEach { runCatching { it.start() } } }
    }

    override fun stop() {
        // Clearing scope also ends the isActive check in repeatForever.
        scope?.cancel(); scope = null
        synchronized(loops) {
            loops.forEach { runCatching { it.stop(); it.release() } }
            loops.clear(); loopGains.clear()
        }
    }

    override fun release() { stop(); current = emptyList() }

    /**
     * Ambient on/off switch. Off stops every loop and cancels intermittent
     * triggers; on re-applies the last sounds.
     */
    @Volatile override var enabled: Boolean = true
        set(value) {
            field = value
            // Turning ambient on calls apply, which stops everything first unless loops are
            // already running the same sounds.
            if (value) apply(current) else stop()
        }

    companion object { private const val TAG = "ScorchDroidAmbient" }
}
