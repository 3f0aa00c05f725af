package com.rm.scorchdroid

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/** What the app reads of this device's Bluetooth; the engine makes the connections itself. */
@SuppressLint("MissingPermission")
object BluetoothTransport {
    private fun adapter(context: Context): BluetoothAdapter? =
        context.getSystemService(BluetoothManager::class.java)?.adapter

    /** The name other devices see, or "this device" when Bluetooth can't tell. */
    fun localName(context: Context): String =
        runCatching { adapter(context)?.name }.getOrNull() ?: "this device"

    fun isDiscoverable(context: Context): Boolean = runCatching {
        adapter(context)?.scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
    }.getOrDefault(false)

    /** Paired devices, as games that can be dialled over Bluetooth. */
    fun pairedGames(context: Context): List<LanDiscovery.FoundGame> = runCatching {
        adapter(context)?.bondedDevices.orEmpty().map {
            LanDiscovery.FoundGame(it.name ?: it.address, "", 0, bluetoothAddress = it.address, bluetoothPaired = true)
        }
    }.getOrDefault(emptyList())
}
