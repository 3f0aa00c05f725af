/*
 * Robolectric tests of the multiplayer menus: joining by address, the public server browser,
 * discovery on the local network, and the hosting label. Network services are faked through
 * Robolectric shadows: the NSD shadow stands in for discovery and announcements, the Wi-Fi P2P
 * shadow forces failures, and the Bluetooth adapter shadow sets the scan mode. A stub server is
 * reached through PublicServersStub and the "scorchdroid.servers" system property. The last test
 * calls parsePublicServers, PublicServerClient.load and ServerBrowserState directly, with no UI
 * involved.
 */
package com.rm.scorchdroid

import android.bluetooth.BluetoothAdapter
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.p2p.WifiP2pManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNsdManager

@RunWith(AndroidJUnit4::class)
class MultiplayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val controller get() = rule.activity.controller
    /**
     * Shadow of the activity's NsdManager, used to fire discovery callbacks and to inspect
     * registrations.
     */
    private val nsd get() = Shadow.extract<ShadowNsdManager>(rule.activity.getSystemService(NsdManager::class.java))
    /**
     * NSD service type used both to look up discovery listeners and to build the expected
     * registration.
     */
    private val type = "_scorchdroid._tcp."

    private fun multiplayer(label: String, shown: String) {
        rule.settle { rule.onAllNodesWithTextExists("Multiplayer") }
        rule.walk("Multiplayer", label, shown = shown)
    }

    /**
     * Finds the editable field whose text matches label and replaces its content.
     */
    private fun enter(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /**
     * Rows are nodes whose text contains " players - "; each is read as its first text.
     */
    private fun rows() = rule.onAllNodes(hasText(" players - ", true)).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text }

    @Test
    fun joinByAddressRefusesFailsOrPlays() {
        multiplayer("Join by address", shown = "Connect")
        // Both an empty address and port 70000, above 65535, are refused without leaving the
        // multiplayer screen.
        for (bad in listOf("", "127.0.0.1:70000")) {
            enter("Enter game address", bad)
            rule.tap("Connect")
        }
        assertEquals(AppScreen.MULTIPLAYER, controller.appScreen)
        assertTrue(latestToast()!!.startsWith("Enter an address like"))
        // Nothing listens on port 1, so the connection attempt fails with a message.
        enter("Enter game address", "127.0.0.1:1")
        rule.walk("Connect", shown = "No game answered at 127.0.0.1:1")
        rule.walk("Cancel", "Join by address", shown = "Connect")
        enter("Enter game address", PublicServersStub.game)
        rule.walk("Connect", shown = "Buying weapons")
    }

    @Test
    fun publicServersListSortFilterPingJoin() {
        System.setProperty("scorchdroid.servers", PublicServersStub.url)
        multiplayer("Public servers", shown = "no answer")
        // Waits for three ping results; the rows are then checked in their default order.
        rule.settle { rule.onAllNodes(hasText(" ms", true)).fetchSemanticsNodes().size == 3 }
        assertEquals(listOf("Bravo", "Alpha", "Dead (locked)", "Crypt (locked)"), rows())
        rule.tap("Name")
        assertEquals(listOf("Alpha", "Bravo", "Crypt (locked)", "Dead (locked)"), rows())
        // The filters add up: each tap leaves fewer rows, 3, then 2, then 1.
        for ((filter, left) in listOf("Hide full" to 3, "Hide empty" to 2, "Hide locked" to 1)) {
            rule.tap(filter)
            assertEquals(left, rows().size)
        }
        rule.walk("Alpha", "Play on the web", shown = "Rex (bot): score 0")
        // "Play on the web" starts an activity whose data URI ends in "/play/".
        assertTrue(shadowOf(rule.activity).nextStartedActivity.dataString!!.endsWith("/play/"))
        // Tapping "Hide empty" and "Hide locked" again turns them off, so "Crypt (locked)" shows
        // once more.
        rule.walk("Back to list", "Hide empty", "Hide locked", "Crypt (locked)", "Join", shown = "Password")
        enter("Password", "wrong")
        rule.walk("Join", shown = "Wrong password")
        enter("Password", "secret")
        rule.walk("Join", shown = "Buying weapons")
    }

    @Test
    fun joinFlowFailures() {
        multiplayer("Join on this network", shown = "No games found")
        rule.walk("OK", "Join on this network", shown = "No games found")
        // Fakes a service that is found and then resolved at ::1; joining it fails.
        val far = NsdServiceInfo().apply { serviceName = "Far"; serviceType = type; host = InetAddress.getByName("::1") }
        nsd.getDiscoveryListeners(type)!!.last().onServiceFound(far)
        nsd.getResolveListeners(far)!!.last().onServiceResolved(far)
        rule.walk("Far", shown = "Couldn't reach")
    }

    /** Checks the hosting label and the latest notice (by default: none new). */
    private fun hosting(bt: Boolean, label: String, notice: String? = latestToast()) {
        // notice defaults to the toast seen before the call, so by default the assertion demands
        // that no new toast appeared.
        controller.hostOverBluetooth = bt
        runBlocking { updateHostingLabel(controller, rule.activity) }
        rule.settle(300)
        assertEquals(label to notice, controller.hudState.hostingLabel to latestToast())
    }

    @Test
    fun hostingLabelInEachCase() {
        // Port 0 makes the system pick a free port; the socket closes at once, and the game is
        // then set to host on that port.
        val port = ServerSocket(0).use { it.localPort }
        NativeBridge.setSetupOption("Port", "$port")
        val lan = controller.localIpAddress?.let { "Host $it:$port" }
        multiplayer("Host on this network", shown = lan ?: "Host over Wi-Fi Direct")
        assertEquals("Wi-Fi Direct is on, nearby phones can find this game", latestToast())
        val info = NsdServiceInfo().apply { serviceName = "ScorchDroid DefaultBluetoothDeviceName"; serviceType = type }
        // The NSD registration announces the configured port.
        assertEquals(port, nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(info))!!.port)
        // The next Wi-Fi Direct action fails with BUSY, which the label update reports in a toast.
        shadowOf(rule.activity.getSystemService(WifiP2pManager::class.java)).setNextActionFailure(WifiP2pManager.BUSY)
        hosting(false, lan ?: "No network", "No Wi-Fi Direct: Wi-Fi Direct is busy")
        NativeBridge.stopGame()
        // Holding the port on loopback means the game cannot take it, so the label reports solo
        // play.
        ServerSocket(port, 1, InetAddress.getLoopbackAddress()).use {
            NativeBridge.startLocalGame(false)
            hosting(false, "Solo only (port $port busy)")
        }
        NativeBridge.stopGame()
        // Bluetooth hosting fails while the adapter is not discoverable; the scan mode set below
        // makes it discoverable.
        hosting(true, "Bluetooth hosting failed")
        rule.walk("Menu", "Multiplayer", "Host over Bluetooth", shown = "(not visible)")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
        hosting(true, "Bluetooth: DefaultBluetoothDeviceName", "New devices can find this game for 5 minutes")
    }

    @Test
    fun leavingAHostedGameWithdrawsItsAnnouncement() {
        val port = ServerSocket(0).use { it.localPort }
        NativeBridge.setSetupOption("Port", "$port")
        val label = controller.localIpAddress?.let { "Host $it:$port" } ?: "Host over Wi-Fi Direct"
        multiplayer("Host on this network", shown = label)
        val info = NsdServiceInfo().apply { serviceName = "ScorchDroid DefaultBluetoothDeviceName"; serviceType = type }
        // The announcement exists while hosting and is withdrawn once the game is left for the
        // menu.
        assertNotNull(nsd.getRegistrationListener(info))
        rule.walk("Menu", shown = "Single player")
        assertNull(nsd.getRegistrationListener(info))
    }

    @Test
    fun publicListRules() {
        // One valid server row; each variant below appends a key that replaces one of its fields.
        val ok = """"v":"ew","host":"127.0.0.1","port":1,"web":2,"name":"a","map":"m","players":0,"slots":2"""
        fun parse(vararg rows: String) = parsePublicServers("""{"servers":[${rows.joinToString(",") { "{$ok$it}" }}]}""")
        // Only the unchanged row survives. A different version, a host name instead of an IP, an
        // octet of 256, port 0, 65 players and zero slots are each dropped.
        assertEquals(1, parse("", ""","v":"ev"""", ""","host":"a.example"""", ""","host":"1.2.3.256"""", ""","port":0""",
            ""","players":65""", ""","slots":0""").size)
        // Only the tank object with a name is kept, with its other fields at false and zero; the
        // nameless object and the bare number are dropped.
        assertEquals(listOf(PublicTank("t", false, 0, 0, 0, 0)), parse(""","tanks":[{"name":"t","team":9},{"team":1},3]""")[0].tanks)
        // 70 valid rows are cut to 64.
        assertEquals(64, parse(*Array(70) { "" }).size)

        System.setProperty("scorchdroid.servers", PublicServersStub.url + "/big")
        // load returns false for the "/big" response.
        assertTrue(!runBlocking { PublicServerClient.load({}, { _, _ -> }) })

        val a = parse("")[0]
        // Two entries that differ only in port.
        val state = ServerBrowserState().apply { setList(listOf(a, a.copy(port = 3))) }
        state.setPing(a.copy(name = "renamed"), 5)
        // The ping from a renamed copy still lands on the first entry, and the port-3 entry gets
        // none, so matching ignores the name but not the port.
        assertEquals(listOf(ServerEntry(a, 5), ServerEntry(a.copy(port = 3))), state.entries)
    }
}
