/*
 * Shows the multiplayer menu and the public server browser. MultiplayerScreen swaps itself for
 * ServerBrowser while a remembered flag is set, and the browser's back action clears it.
 * ServerBrowser keeps a remembered ServerBrowserState and a load counter. Each change of the
 * counter relaunches an effect that starts the state, asks PublicServerClient for the list and
 * pings, and marks failure when the load returns false. Composition then shows the selected
 * server's details, the loading text, the failure, or the filtered and sorted list. All this state
 * is remembered only while the screen stays composed.
 */
package com.rm.scorchdroid

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.rm.scorchdroid.`ComposableSingletons$MainMenuKt` as Labels
import com.rm.scorchdroid.`ComposableSingletons$ServerBrowserKt` as Browser

/** MULTIPLAYER: host a game, join one, or browse the public servers (shown in place, with local state). */
@Composable
internal fun MultiplayerScreen(activity: MainActivity, controller: GameController) {
    // Only remembered: leaving and returning to this screen shows the menu again.
    var browsing by remember { mutableStateOf(false) }
    // Shows the browser in place of the menu; its back action clears the flag.
    if (browsing) return ServerBrowser(activity, controller) { browsing = false }
    MenuColumn("Multiplayer") {
        MenuButton("Host on this network") { controller.launchGame(null, host = true) }
        MenuButton("Host over Bluetooth") { controller.launchGame(null, host = true, bt = true) }
        MenuButton("Join on this network") { controller.join(false) }
        MenuButton("Join over Bluetooth") { controller.join(true) }
        MenuButton("Join by address") { controller.askAddress() }
        MenuButton("Public servers") { browsing = true }
        // Returns to the main menu.
        BackButton(Labels.multiplayerBackLabel) { controller.appScreen = AppScreen.MENU }
    }
}

/** The public servers: loading, the failure with Refresh, the list with sort and filters, or one server's details. */
@Composable
private fun ServerBrowser(activity: MainActivity, controller: GameController, onBack: () -> Unit) {
    val state = remember { ServerBrowserState() }
    // Refresh and Retry bump this; the number itself is used only as the effect key.
    var loads by remember { mutableIntStateOf(0) }
    // Runs on first composition and on every change of loads, cancelling any run still in
    // progress.
    LaunchedEffect(loads) {
        // On the main thread whatever runs the effects, so the pings' callbacks change the state one at a time.
        withContext(Dispatchers.Main) {
            state.start()
            // The list and each ping arrive through the state's setters; fail is called only when
            // load returns false.
            if (!PublicServerClient.load(onList = state::setList, onPing = state::setPing)) state.fail()
        }
    }
    // Selection is matched by key, so it survives a refresh when the same server reappears and
    // falls back to the list when it doesn't.
    val selected = state.entries.firstOrNull { key(it.server) == state.selectedKey }?.server
    MenuColumn(selected?.name ?: "Public servers") {
        // Details come first, so a matching selection shows even while the list state would show
        // something else.
        when {
            selected != null -> {
                Text("${selected.host}:${selected.port} - " +
                    "${selected.players}/${selected.slots} players - ${selected.map}")
                for (t in selected.tanks)
                    Text("${t.name}${if (t.bot) " (bot)" else ""}: score ${t.score}, kills ${t.kills}, wins ${t.wins}")
                MenuButton("Join") {
                    // Locked servers get a status line and a password prompt for their host and
                    // port; others are dialled directly.
                    if (selected.locked) {
                        controller.hudState.statusText = "${selected.name} is locked"
                        controller.askPassword(selected.host, selected.port)
                    } else controller.dial(selected.host, selected.port)
                }
                MenuButton("Play on the web") {
                    // startActivity throws when no app handles the link; runCatching turns that
                    // into a notice to the player.
                    runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(selected.webUrl()))) }
                        .onFailure { controller.notifyPlayer("No browser for ${selected.webUrl()}") }
                }
                // Clearing the key returns to the list.
                TextButton(onClick = { state.selectedKey = null },
                    content = rowLabel(Browser.backToListLabel))
            }
            state.loading -> slotLabel(Browser.loadingContent)()
            state.failed -> {
                Text("Couldn't load the server list")
                TextButton(onClick = { loads++ }, content = rowLabel(Browser.retryRefreshLabel))
            }
            else -> {
                Row {
                    // One chip per sort; the chip for the current sort shows as selected.
                    for (sort in ServerSort.entries)
                        FilterChip(state.sort == sort, { state.sort = sort }, { Text(sort.label) })
                    TextButton(onClick = { loads++ }, content = rowLabel(Browser.refreshLabel))
                }
                Row {
                    FilterChip(state.hideFull, { state.hideFull = !state.hideFull }, { Text("Hide full") })
                    FilterChip(state.hideEmpty, { state.hideEmpty = !state.hideEmpty }, { Text("Hide empty") })
                    FilterChip(state.hideLocked, { state.hideLocked = !state.hideLocked }, { Text("Hide locked") })
                }
                // && binds tighter than ||, so each hide flag pairs with its own test; an 8/8
                // server is hidden when hideFull is on.
                val shown = state.entries.filter {
                    !(state.hideFull && it.server.players >= it.server.slots ||
                        state.hideEmpty && it.server.players == 0 ||
                        state.hideLocked && it.server.locked)
                }.sortedWith(when (state.sort) {
                    // Most players first; sortedWith is stable, so ties keep the list's order.
                    ServerSort.PLAYERS -> compareByDescending { it.server.players }
                    // Lowest ping first, with unmeasured servers (null) at the end.
                    ServerSort.PING -> compareBy(nullsLast()) { it.pingMs }
                    // Lowercased names, so "alpha" and "Alpha" sort together.
                    ServerSort.NAME -> compareBy { it.server.name.lowercase() }
                })
                if (shown.isEmpty()) Text("No servers to show", style = MaterialTheme.typography.bodySmall)
                val item = ServerBrowserListItem(shown, true, state)
                // The list is capped at 480 dp high.
                LazyColumn(Modifier.heightIn(max = 480.dp)) {
                    // Rows are keyed by the same server key used for selection.
                    items(shown.size, ServerBrowserListItemsKey({ key(it.server) }, shown),
                        ServerBrowserListItemsContentType(ServerBrowserListItemsDefaultType, shown)) { item(this, it) }
                }
            }
        }
        // Every branch ends with this button, which returns to the multiplayer menu.
        BackButton(Browser.browserBackLabel, onBack)
    }
}
