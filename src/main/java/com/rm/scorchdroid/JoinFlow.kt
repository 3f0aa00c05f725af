package com.rm.scorchdroid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The join-game flow. After a target is picked, a game with a Bluetooth
 * address is joined over Bluetooth. Otherwise, for a game with a Wi-Fi Direct
 * P2P device address, a Wi-Fi Direct group is formed with that device and the
 * returned address is dialled; any other game is dialled at its host:port.
 *
 * Every failure path pushes a status message with cancel available.
 */
internal suspend fun MainActivity.Controller.joinFlow(
    scope: CoroutineScope,
    overBluetooth: Boolean,
    activity: MainActivity,
) {
    val game = pickJoinTarget(overBluetooth)
    // No target was picked, so clear the job and go back to the multiplayer screen.
    if (game == null) {
        gameJob = null
        appScreen = AppScreen.MULTIPLAYER
        return
    }
    val btAddress = game.bluetoothAddress
    // A Bluetooth address takes precedence; host and P2P address are used only without one.
    if (btAddress == null) {
        val p2pAddress = game.p2pDeviceAddress
        val dialHost = if (p2pAddress != null) {
            hudState.statusText =
                "Asking ${game.name} to connect...\nAccept the invite on the other device if it pops up."
            val result = WifiDirectTransport.connectToOwner(activity.applicationContext, p2pAddress)
            val address = result.address
            if (address == null) {
                hudState.statusText =
                    result.error?.let {
                        "Couldn't connect to ${game.name}: $it. Tap Cancel to go back."
                    } ?: "Couldn't form a Wi-Fi Direct group with ${game.name}. Tap Cancel to go back."
                // Stays on this screen so the error shows with Cancel available.
                return
            }
            address
        } else {
            game.host
        }
        if (!tryDial(dialHost, game.port)) return
    } else {
        hudState.statusText =
            "Connecting to ${game.name} over Bluetooth...\n" +
                    (if (game.bluetoothPaired)
                        "This can take a few seconds."
                    else
                        "Accept the pairing request on both devices if it pops up.")
        val accepted = withContext(Dispatchers.Default) {
            NativeBridge.startJoinGameBluetooth(btAddress)
        }
        if (!accepted) {
            hudState.statusText =
                "Couldn't start a Bluetooth connection to ${game.name}. Tap Cancel to go back."
            return
        }
    }
    // Reached only after the native side accepted the join on either path.
    showJoinedGame()
    awaitJoinAndPlay(scope)
}

/** Dials [host]:[port], kept for a password retry; false, with the reason shown, if the join wasn't started. */
internal suspend fun MainActivity.Controller.tryDial(host: String, port: Int, password: String = ""): Boolean {
    joinHost = host
    joinPort = port
    hudState.statusText = "Connecting to $host:$port..."
    // The native start call runs off the main thread; it returns false if the join wasn't
    // started.
    val accepted = withContext(Dispatchers.Default) {
        NativeBridge.startJoinGame(host, port, password)
    }
    if (!accepted) {
        hudState.statusText = "Couldn't reach $host:$port. Tap Cancel to go back."
    }
    return accepted
}
