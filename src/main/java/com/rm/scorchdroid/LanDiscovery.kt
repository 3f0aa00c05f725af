package com.rm.scorchdroid

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

/** Finds and announces games on the local network through NSD (DNS-SD). */
object LanDiscovery {
    private const val SERVICE_TYPE = "_scorchdroid._tcp."
    /** The engine's default game port, used for Wi-Fi Direct peers whose port isn't announced. */
    const val DEFAULT_PORT = 27270

    /** A game that can be joined: at host:port, over Bluetooth, or through a Wi-Fi Direct group. */
    data class FoundGame(
        val name: String,
        val host: String,
        val port: Int,
        val bluetoothAddress: String? = null,
        val p2pDeviceAddress: String? = null,
        val bluetoothPaired: Boolean = false,
    )

    private var registration: NsdManager.RegistrationListener? = null

    /** Announces this device's game on [port]; a later call replaces the earlier announcement. */
    fun registerService(context: Context, port: Int) {
        unregisterService(context)
        val nsd = context.getSystemService(NsdManager::class.java) ?: return
        val info = NsdServiceInfo().apply {
            serviceName = "ScorchDroid ${BluetoothTransport.localName(context)}"
            serviceType = SERVICE_TYPE
            this.port = port
        }
        val listener = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(info: NsdServiceInfo) {}
            override fun onRegistrationFailed(info: NsdServiceInfo, code: Int) {}
            override fun onServiceUnregistered(info: NsdServiceInfo) {}
            override fun onUnregistrationFailed(info: NsdServiceInfo, code: Int) {}
        }
        registration = listener
        runCatching { nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener) }
    }

    /** Withdraws the announcement that [registerService] made, if there is one. */
    fun unregisterService(context: Context) {
        val listener = registration ?: return
        registration = null
        context.getSystemService(NsdManager::class.java)?.let { runCatching { it.unregisterService(listener) } }
    }

    /** Reports each game found on the network to [onFound] until the returned function stops the search. */
    fun discover(context: Context, onFound: (FoundGame) -> Unit): () -> Unit {
        val nsd = context.getSystemService(NsdManager::class.java) ?: return {}
        val listener = object : NsdManager.DiscoveryListener {
            override fun onServiceFound(info: NsdServiceInfo) {
                runCatching {
                    nsd.resolveService(info, object : NsdManager.ResolveListener {
                        override fun onResolveFailed(info: NsdServiceInfo, code: Int) {}
                        override fun onServiceResolved(info: NsdServiceInfo) {
                            val host = info.host?.hostAddress ?: return
                            onFound(FoundGame(info.serviceName, host, info.port))
                        }
                    })
                }
            }
            override fun onDiscoveryStarted(type: String) {}
            override fun onDiscoveryStopped(type: String) {}
            override fun onServiceLost(info: NsdServiceInfo) {}
            override fun onStartDiscoveryFailed(type: String, code: Int) {}
            override fun onStopDiscoveryFailed(type: String, code: Int) {}
        }
        val started = runCatching { nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener) }
        if (started.isFailure) return {}
        return { runCatching { nsd.stopServiceDiscovery(listener) } }
    }
}
