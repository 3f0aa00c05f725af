package com.rm.scorchdroid

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.rm.scorchdroid.`ComposableSingletons$HudDialogsKt` as Dialogs

/** The controller behind the HUD and the screens; one class serves both names. */
typealias GameController = MainActivity.Controller

/** The app's start: extracts the engine data, starts the engine, then shows the menu. */
class MainActivity : ComponentActivity() {
    val controller = Controller()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppContent(this, controller) }
        lifecycleScope.launch { controller.start() }
    }

    override fun onPause() {
        super.onPause()
        controller.ambient?.pause()
    }

    override fun onResume() {
        super.onResume()
        controller.ambient?.resume()
    }

    override fun onDestroy() {
        if (isFinishing) controller.leaveGame()
        super.onDestroy()
    }

    /** The licence text the app ships in its assets. */
    fun readLicenseText(): String = assets.open("LICENSE.txt").bufferedReader().use { it.readText() }

    /** Kept settings (SettingsScreen.kt). */
    val settings by lazy { Settings(this) }

    /** Bound keys run their actions (KeyBindings.kt). */
    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean =
        handleKey(event) || super.dispatchKeyEvent(event)

    inner class Controller {
        var appScreen by mutableStateOf(AppScreen.SPLASH)
        var splashText by mutableStateOf("Loading...")
        val hudState = GameHudState()
        var gameJob: Job? = null
        var hostOverBluetooth = false
        /** The move id a skip was submitted for; the shot panel stays locked until the id moves on. */
        var lockedMoveId = -1
        var dataRoot: File? = null
        var savedGames by mutableStateOf<List<String>>(emptyList())
        var roundLabel by mutableStateOf("")
        var secondsLeft by mutableIntStateOf(-1)
        var ambient: AmbientOutput? = null
        var defencesLabel by mutableStateOf("")
        val scope get() = lifecycleScope
        internal var skipCountedAt = 0L
        /** A skip is on its way to the engine; "Skip all" waits for it instead of counting down again. */
        internal var skipping = false
        internal var chatVersion = -1
        internal var lastChatId = 0
        internal var mapLinesVersion = -1
        internal var lastMapLineId = 0
        private var engineStatus = ""
        private val JOIN_JOINED = 2
        private val JOIN_FAILED = 3
        /** The address last dialled, so a password retry can dial it again; empty after a Bluetooth pick. */
        var joinHost = ""
        var joinPort = 0

        val currentAngleDegrees: Float get() = hudState.angleDegrees
        val currentElevationDegrees: Float get() = hudState.elevationDegrees
        val currentPowerFraction: Float get() = hudState.powerFraction

        /** The dial turns freely; the engine takes the angle within 0..360. */
        fun engineAngleFromDial(dial: Float): Float = ((dial % 360f) + 360f) % 360f

        fun notifyPlayer(text: String) {
            Toast.makeText(this@MainActivity, text, Toast.LENGTH_SHORT).show()
        }

        fun onSavesChanged() {
            savedGames = NativeBridge.listSavedGames().toList()
        }

        /** This device's first IPv4 address that is not loopback, or null without a network. */
        val localIpAddress: String?
            get() = runCatching {
                NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
                    .flatMap { it.inetAddresses.toList() }.firstOrNull { it is Inet4Address }?.hostAddress
            }.getOrNull()

        /** The address others type to join: the port is left out when it is the engine's default. */
        fun shownAddress(ip: String, port: Int): String = if (port == LanDiscovery.DEFAULT_PORT) ip else "$ip:$port"

        suspend fun start() {
            val started = withContext(Dispatchers.IO) {
                runCatching {
                    val root = loadDataRoot(this@MainActivity)
                    dataRoot = root
                    initEngine(root)
                }.onFailure { Log.e("ScorchDroid", "engine start failed", it) }.getOrDefault(false)
            }
            if (started) {
                settings.load(hudState)
                onSavesChanged()
                appScreen = AppScreen.MENU
            } else {
                splashText = "The game engine could not start"
            }
        }

        /**
         * Starts a local game, or the saved game [save]; a refused start leaves the screen as it is.
         * [host] also shows the hosting label, on this network or over Bluetooth ([bt]).
         */
        fun launchGame(save: String?, host: Boolean = false, bt: Boolean = false) {
            hostOverBluetooth = bt
            lifecycleScope.launch {
                if (withContext(Dispatchers.Default) { startGame(save, this@Controller) }) {
                    enterGame()
                    if (host) updateHostingLabel(this@Controller, this@MainActivity)
                } else notifyPlayer(if (save == null) "Couldn't start the game" else "Couldn't load $save")
            }
        }

        private fun enterGame() {
            hudState.reset()
            engineStatus = ""
            chatVersion = -1; lastChatId = 0; mapLinesVersion = -1; lastMapLineId = 0
            appScreen = AppScreen.GAME
            gameJob?.cancel()
            gameJob = lifecycleScope.launch {
                ambient = ambient ?: dataRoot?.let { AmbientPlayer(it.path) }
                ambient?.apply(ambientSoundList())
                runGameLoop(this)
            }
        }

        private suspend fun runGameLoop(scope: CoroutineScope) {
            while (scope.isActive) {
                withContext(Dispatchers.Default) { NativeBridge.tickEngine() }
                refreshHud()
                delay(100)
            }
        }

        private suspend fun refreshHud() {
            val status = fetchMyStatusLabel()
            // Messages put in statusText stay until the engine's own status changes.
            if (status != engineStatus) {
                engineStatus = status
                hudState.statusText = status
            }
            hudState.windLabel = windInfo()
            hudState.weaponLabel = weaponName()
            hudState.speedLabel = simulationSpeed()
            roundLabel = loadRoundInfo()
            secondsLeft = secondsRemaining()
            refreshGameDetails()
        }

        /** Ends the game (or the join) and its loop and goes back to the menu, or to [to]. */
        fun leaveGame(to: AppScreen = AppScreen.MENU) {
            gameJob?.cancel()
            gameJob = null
            ambient?.release()
            // A hosted game's announcements go with it; without one these do nothing.
            LanDiscovery.unregisterService(applicationContext)
            WifiDirectTransport.stopAdvertising()
            hudState.dialog = HudDialog.None
            if (appScreen == AppScreen.GAME || appScreen == AppScreen.JOINING) NativeBridge.stopGame()
            appScreen = to
        }

        fun showWeaponShop() {
            hudState.dialog = HudDialog.Shop(loadMoney(), weaponShopEntries())
        }

        /** Polls money and entries until the purchase of [item] shows, then settles [dialog] if it is still open. */
        suspend fun awaitPurchase(dialog: HudDialog.Shop, item: WeaponShopEntry) {
            dialog.settle(item.accessoryId, dialog.money, dialog.entries)
            repeat(34) {
                val money = withContext(Dispatchers.Default) { awaitPurchaseInnerMoney() }
                val entries = withContext(Dispatchers.Default) { awaitPurchaseInnerEntries() }
                if (money != dialog.money || entries != dialog.entries) {
                    if (hudState.dialog === dialog) dialog.settle(0, money, entries)
                    return
                }
                delay(120)
            }
            val money = withContext(Dispatchers.Default) { awaitPurchaseMoney() }
            dialog.settle(0, money, withContext(Dispatchers.Default) { awaitPurchaseEntries() })
        }

        /** Gift money: pick a player, then an amount. */
        fun showGiftTargets() {
            val targets = loadGiftTargets()
            hudState.dialog = HudDialog.ListChoice("Gift money to", targets.map { it.name }) { i ->
                val amounts = listOf(500, 1000, 5000)
                hudState.dialog = HudDialog.ListChoice("Amount for ${targets[i].name}", amounts.map { "$$it" }) { a ->
                    lifecycleScope.launch { settleGiftMoney(targets[i], amounts[a]) }
                }
            }
        }

        /** The owned shields and parachutes to switch on before the round; Done finishes buying. */
        fun showAutoDefense() {
            val defences = autoDefenseDefences()
            hudState.dialog = HudDialog.ListChoice("Auto defense", defences.map { it.name } + "Done") { i ->
                lifecycleScope.launch {
                    val item = defences.getOrNull(i)
                    if (item != null) activateDefense(item.activationChange, this@Controller, item)
                    else {
                        hudState.dialog = HudDialog.None
                        submitMoveAsync(MoveType.FINISHED_BUY, this@Controller)
                    }
                }
            }
        }

        fun finishBuying() {
            lifecycleScope.launch {
                if (withContext(Dispatchers.Default) { ownsAutoDefense() }) showAutoDefense()
                else submitMoveAsync(MoveType.FINISHED_BUY, this@Controller)
            }
        }

        /** Shows the games that discovery finds as a choice; null when none is picked. */
        suspend fun pickJoinTarget(overBluetooth: Boolean): LanDiscovery.FoundGame? {
            var stop: () -> Unit = {}
            return suspendCancellableCoroutine { cont ->
                val found = mutableListOf<LanDiscovery.FoundGame>()
                val onFound = PickJoinTargetGameFound(cont)
                val show = {
                    val noGame = PickJoinTargetNoGame(cont)
                    hudState.dialog = if (found.isEmpty()) HudDialog.Message("No games found", noGame)
                    else HudDialog.ListChoice("Join which game?", found.map { it.name }, noGame) { i ->
                        onFound(found[i])
                    }
                }
                val add = { game: LanDiscovery.FoundGame ->
                    runOnUiThread { if (cont.isActive && found.none { it == game }) { found += game; show() } }
                }
                if (overBluetooth) BluetoothTransport.pairedGames(this@MainActivity).forEach(add)
                else {
                    val stopLan = LanDiscovery.discover(this@MainActivity, add)
                    val stopP2p = WifiDirectTransport.discover(this@MainActivity, LanDiscovery.DEFAULT_PORT, add)
                    stop = { stopLan(); stopP2p() }
                }
                show()
                cont.invokeOnCancellation { stop() }
            }.also { stop(); hudState.dialog = HudDialog.None }
        }

        fun showJoinedGame() {
            appScreen = AppScreen.JOINING
        }

        /** Ticks the engine until the join succeeds (GAME) or fails (the reason, with Cancel). */
        suspend fun awaitJoinAndPlay(scope: CoroutineScope) {
            while (scope.isActive) {
                withContext(Dispatchers.Default) { tickJoin() }
                when (withContext(Dispatchers.Default) { awaitJoinAndPlayState() }) {
                    JOIN_JOINED -> return enterGame()
                    JOIN_FAILED -> {
                        hudState.statusText = withContext(Dispatchers.Default) { awaitJoinAndPlayReason() }
                        val problem = withContext(Dispatchers.Default) { NativeBridge.getClientPasswordProblem() }
                        if (problem != 0 && joinHost.isNotEmpty()) askPassword(joinHost, joinPort)
                        return
                    }
                }
                delay(100)
            }
        }

        /** Joins a game that discovery finds, on this network or over Bluetooth ([bt]), from the JOINING screen. */
        fun join(bt: Boolean) {
            joinHost = ""
            hudState.statusText = "Looking for games..."
            appScreen = AppScreen.JOINING
            gameJob = lifecycleScope.launch { joinFlow(this, bt, this@MainActivity) }
        }

        /** Dials [host]:[port] the way joinFlow does, then waits to play. */
        fun dial(host: String, port: Int, password: String = "") {
            hudState.dialog = HudDialog.None
            appScreen = AppScreen.JOINING
            gameJob?.cancel()
            gameJob = lifecycleScope.launch {
                if (tryDial(host, port, password)) {
                    showJoinedGame()
                    awaitJoinAndPlay(this)
                }
            }
        }

        /** Asks for a game address, host[:port]; an empty or malformed one is refused with a message. */
        fun askAddress() {
            hudState.dialog = HudDialog.Entry(Dialogs.addressTitle, Dialogs.addressPlaceholder,
                Dialogs.connectLabel, Dialogs.addressCancelLabel) { text ->
                val m = Regex("([A-Za-z0-9.-]+)(?::(\\d{1,5}))?").matchEntire(text.trim())
                val port = m?.groupValues?.get(2)?.let { if (it.isEmpty()) LanDiscovery.DEFAULT_PORT else it.toInt() }
                if (m == null || port !in 1..65535) {
                    notifyPlayer("Enter an address like 192.168.1.42 or 192.168.1.42:${LanDiscovery.DEFAULT_PORT}")
                } else dial(m.groupValues[1], port!!)
            }
        }

        /**
         * On the JOINING screen, asks the password of the game at [host]:[port] and joins with it; Cancel goes back
         * to MULTIPLAYER.
         */
        fun askPassword(host: String, port: Int) {
            appScreen = AppScreen.JOINING
            hudState.dialog = HudDialog.Entry(
                Dialogs.passwordTitle, null, Dialogs.joinLabel,
                Dialogs.passwordCancelLabel, { leaveGame(AppScreen.MULTIPLAYER) },
            ) { dial(host, port, it) }
        }

        /** Fires with this client's tank at the dial's engine angle; a refused shot tells the player. */
        fun fire() {
            lifecycleScope.launch {
                if (!fireShot(currentTankId(), engineAngleFromDial(currentAngleDegrees))) {
                    notifyPlayer("You can't fire right now")
                }
            }
        }

        /** Sets one aim axis, kept in the HUD and sent to the engine. */
        fun setAim(axis: AimAxis, value: Float) {
            when (axis) {
                AimAxis.ANGLE -> hudState.angleDegrees = value
                AimAxis.ELEVATION -> hudState.elevationDegrees = value.coerceIn(0f, 90f)
                AimAxis.POWER -> hudState.powerFraction = value.coerceIn(0f, 1f)
            }
            lifecycleScope.launch { withContext(Dispatchers.Default) { sendAimToEngine(this@Controller) } }
        }

        /** Steps an aim axis by [steps] units: degrees for angle and elevation, hundredths for power. */
        fun nudgeAim(axis: AimAxis, steps: Float) = when (axis) {
            AimAxis.ANGLE -> setAim(axis, engineAngleFromDial(currentAngleDegrees + steps))
            AimAxis.ELEVATION -> setAim(axis, currentElevationDegrees + steps)
            AimAxis.POWER -> setAim(axis, currentPowerFraction + steps / 100f)
        }

        fun cycleWeapon(step: Int) {
            lifecycleScope.launch { cycleWeapon(step, this@Controller) }
        }

        fun useDefenseKey(type: String) {
            lifecycleScope.launch { runDefenseKey(type) }
        }

        fun toggleCameraFollow() {
            hudState.cameraFollow = GameRenderer.nativeToggleCameraMode()
        }

        fun showScores() {
            lifecycleScope.launch {
                val players = withContext(Dispatchers.Default) { loadPlayerEntries() }
                hudState.dialog = HudDialog.Scores(dataRoot?.path.orEmpty(), players)
            }
        }

        fun saveGame() {
            lifecycleScope.launch { notifySaved(this@Controller) }
        }

        fun deleteSave(name: String) {
            lifecycleScope.launch {
                if (!withContext(Dispatchers.Default) { NativeBridge.deleteSavedGame(name) }) {
                    notifyPlayer("Couldn't delete $name")
                }
                onSavesChanged()
            }
        }
    }
}
