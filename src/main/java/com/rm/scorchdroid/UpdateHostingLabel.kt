/*
 * Sets the HUD hosting label and player notices from the hosting state reported by the native
 * bridge. Bluetooth hosting labels itself and returns early. Otherwise a failed listen shows the
 * busy port, and a successful one shows the address or "No network", registers LAN discovery and
 * starts Wi-Fi Direct advertising, whose callback may replace the label later.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Updates the HUD hosting label from hosting and transport state. */
internal suspend fun updateHostingLabel(controller: MainActivity.Controller, activity: MainActivity) {
    // Both native queries run on Dispatchers.Default; the code after them resumes on the caller's
    // context.
    val listening = withContext(Dispatchers.Default) { NativeBridge.isHostingOnNetwork() }
    val port = withContext(Dispatchers.Default) { NativeBridge.getServerPort() }
    if (controller.hostOverBluetooth) {
        val name = BluetoothTransport.localName(activity.applicationContext)
        val visible = BluetoothTransport.isDiscoverable(activity.applicationContext)
        val label = when {
            !listening -> "Bluetooth hosting failed"
            visible -> "Bluetooth: $name"
            else -> "Bluetooth: $name (not visible)"
        }
        controller.hudState.hostingLabel = label
        if (listening) {
            controller.notifyPlayer(
                if (visible) "New devices can find this game for 5 minutes"
                else "Not visible, only paired devices can join",
            )
        }
        // Bluetooth hosting skips LAN discovery and Wi-Fi Direct.
        return
    }
    if (!listening) {
        controller.hudState.hostingLabel = "Solo only (port $port busy)"
        return
    }
    val ip = controller.localIpAddress
    val hasNetwork = ip != null
    controller.hudState.hostingLabel =
        ip?.let { "Host ${controller.shownAddress(it, port)}" } ?: "No network"
    if (!hasNetwork) {
        controller.notifyPlayer("No network, turn on Wi-Fi or your hotspot so others can join")
    }
    LanDiscovery.registerService(activity.applicationContext, port)
    WifiDirectTransport.advertise(activity.applicationContext, port) { started, reason ->
        controller.hudState.hostingLabel =
            when {
                // hasNetwork implies ip is non-null, so a known address wins even when Wi-Fi
                // Direct started.
                hasNetwork -> "Host ${controller.shownAddress(ip!!, port)}"
                started -> "Host over Wi-Fi Direct"
                else -> controller.hudState.hostingLabel
            }
        controller.notifyPlayer(
            if (started) "Wi-Fi Direct is on, nearby phones can find this game"
            else "No Wi-Fi Direct: ${reason ?: "it did not start"}",
        )
    }
}
