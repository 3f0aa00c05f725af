/*
 * Renders row i of a lazy server list. It marks the row selected when its key matches
 * state.selectedKey and passes a click handler that selects it.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ServerBrowserListItem(
    private val items: List<ServerEntry>,
    private val showPing: Boolean,
    private val state: ServerBrowserState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val entry = items[i]
        val selected = key(entry.server) == state.selectedKey
        // Keyed on state and entry, so recompositions reuse one handler until either changes.
        val onClick = remember(state, entry) { ServerBrowserListRowClick(state, entry) }
        ServerRow(entry, showPing, selected, onClick)
    }
}
