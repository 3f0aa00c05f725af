/*
 * Holds the server browser's Compose-observable state: load progress, entries, sort and filter
 * choices, and the selection. A load calls start, then either setList or fail, and setPing can
 * then update single entries. Each write assigns a new list, so readers recompose.
 */
package com.rm.scorchdroid

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
internal class ServerBrowserState {
    var loading by mutableStateOf(true)
    var failed by mutableStateOf(false)
    var entries by mutableStateOf<List<ServerEntry>>(emptyList())
    var sort by mutableStateOf(ServerSort.PLAYERS)
    var hideFull by mutableStateOf(false)
    var hideEmpty by mutableStateOf(false)
    var hideLocked by mutableStateOf(false)
    /** The selected server's [key], or null when none is selected. */
    var selectedKey by mutableStateOf<String?>(null)

    fun start() {
        loading = true
        failed = false
        entries = emptyList()
    }

    /**
     * Leaves failed untouched; only start clears it.
     */
    fun setList(servers: List<PublicServer>) {
        entries = servers.map { ServerEntry(it) }
        loading = false
    }

    fun fail() {
        loading = false
        failed = true
    }

    fun setPing(server: PublicServer, ms: Int?) {
        entries = entries.map {
            // Entries whose key matches are rebuilt with the ping, and the third argument is true
            // exactly when ms is null.
            if (key(it.server) != key(server)) it
            else ServerEntry(it.server, ms, ms == null)
        }
    }
}
