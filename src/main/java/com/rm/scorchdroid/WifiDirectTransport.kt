package com.rm.scorchdroid

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/** Wi-Fi Direct: the host forms a group and advertises; a joiner connects to the group owner. */
@SuppressLint("MissingPermission")
object WifiDirectTransport {
    /** The group owner's address, or the reason there is none. */
    data class ConnectResult(val address: String?, val error: String?)

    private fun manager(context: Context): Pair<WifiP2pManager, WifiP2pManager.Channel>? {
        val m = context.getSystemService(WifiP2pManager::class.java) ?: return null
        val ch = m.initialize(context, context.mainLooper, null) ?: return null
        return m to ch
    }

    private fun reasonText(code: Int) = when (code) {
        WifiP2pManager.P2P_UNSUPPORTED -> "Wi-Fi Direct isn't supported"
        WifiP2pManager.BUSY -> "Wi-Fi Direct is busy"
        else -> "error $code"
    }

    private fun listener(done: (Boolean, String?) -> Unit) = object : WifiP2pManager.ActionListener {
        override fun onSuccess() = done(true, null)
        override fun onFailure(reason: Int) = done(false, reasonText(reason))
    }

    /** The manager and channel that formed this game's group, until [stopAdvertising] removes it. */
    private var group: Pair<WifiP2pManager, WifiP2pManager.Channel>? = null

    /** Forms a group so nearby phones can find this game; [onResult] gets whether it started. */
    fun advertise(context: Context, port: Int, onResult: (Boolean, String?) -> Unit) {
        val (m, ch) = manager(context) ?: return onResult(false, "Wi-Fi Direct isn't available")
        group = m to ch
        runCatching { m.createGroup(ch, listener(onResult)) }.onFailure { onResult(false, it.message) }
    }

    /** Removes the group that [advertise] formed, so nearby phones stop finding a game that has ended. */
    fun stopAdvertising() {
        val (m, ch) = group ?: return
        group = null
        runCatching { m.removeGroup(ch, null) }
    }

    /** Asks the device at [deviceAddress] to connect, then waits up to 15 s for the group to form. */
    suspend fun connectToOwner(context: Context, deviceAddress: String): ConnectResult {
        val (m, ch) = manager(context) ?: return ConnectResult(null, "Wi-Fi Direct isn't available")
        val config = WifiP2pConfig().apply { this.deviceAddress = deviceAddress }
        val error = suspendCancellableCoroutine { cont ->
            m.connect(ch, config, listener { ok, reason -> if (cont.isActive) cont.resume(if (ok) null else reason) })
        }
        if (error != null) return ConnectResult(null, error)
        repeat(30) {
            val owner = suspendCancellableCoroutine { cont ->
                m.requestConnectionInfo(ch) { info ->
                    if (cont.isActive) cont.resume(info?.takeIf { it.groupFormed }?.groupOwnerAddress?.hostAddress)
                }
            }
            if (owner != null) return ConnectResult(owner, null)
            delay(500)
        }
        return ConnectResult(null, null)
    }

    /**
     * Looks for peers and reports each as a game to dial through Wi-Fi Direct on the engine's [port], until the
     * returned function stops the search. Peers are found after the search starts: each change of the list comes
     * as [WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION], and the list is asked for again then.
     */
    fun discover(context: Context, port: Int, onFound: (LanDiscovery.FoundGame) -> Unit): () -> Unit {
        val (m, ch) = manager(context) ?: return {}
        val askPeers = {
            m.requestPeers(ch) { peers ->
                peers?.deviceList?.forEach {
                    onFound(LanDiscovery.FoundGame(it.deviceName, "", port, p2pDeviceAddress = it.deviceAddress))
                }
            }
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { runCatching { askPeers() } }
        }
        val changes = IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        ContextCompat.registerReceiver(context, receiver, changes, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Throws without the nearby-devices permission or a P2P service to take the call: then no peers.
        runCatching { m.discoverPeers(ch, listener { ok, _ -> if (ok) runCatching { askPeers() } }) }
        return {
            runCatching { context.unregisterReceiver(receiver) }
            runCatching { m.stopPeerDiscovery(ch, null) }
        }
    }
}
