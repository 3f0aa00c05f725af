package com.rm.scorchdroid

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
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

    /** Forms a group so nearby phones can find this game; [onResult] gets whether it started. */
    fun advertise(context: Context, port: Int, onResult: (Boolean, String?) -> Unit) {
        val (m, ch) = manager(context) ?: return onResult(false, "Wi-Fi Direct isn't available")
        runCatching { m.createGroup(ch, listener(onResult)) }.onFailure { onResult(false, it.message) }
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

    /** Looks for peers and reports each as a game to dial through Wi-Fi Direct on the engine's [port]. */
    fun discover(context: Context, port: Int, onFound: (LanDiscovery.FoundGame) -> Unit) {
        val (m, ch) = manager(context) ?: return
        // Throws without the nearby-devices permission or a P2P service to take the call: then no peers.
        runCatching {
            m.discoverPeers(ch, listener { ok, _ ->
                if (ok) m.requestPeers(ch) { peers ->
                    peers?.deviceList?.forEach {
                        onFound(LanDiscovery.FoundGame(it.deviceName, "", port, p2pDeviceAddress = it.deviceAddress))
                    }
                }
            })
        }
    }
}
