/*
 * Draws one selectable row of the public server list, with its ping suffix chosen from the entry's
 * ping state.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** One server of the public list: name, players of slots, map, and the ping once measured. */
@Composable
internal fun ServerRow(entry: ServerEntry, showPing: Boolean, selected: Boolean, onClick: () -> Unit) {
    val s = entry.server
    // "no answer" takes precedence over a number, and nothing shows until a ping is known or when
    // showPing is off.
    val ping = when {
        !showPing -> ""
        entry.noAnswer -> " - no answer"
        entry.pingMs != null -> " - ${entry.pingMs} ms"
        else -> ""
    }
    // The selected row is tinted with the menu accent at 25% alpha.
    Column(
        Modifier.fillMaxWidth().background(if (selected) menuAccent.copy(alpha = 0.25f) else Color.Transparent)
            .clickable(onClick = onClick).padding(8.dp)
    ) {
        Text(s.name + if (s.locked) " (locked)" else "", style = MaterialTheme.typography.titleSmall)
        // e.g. "3/8 players - Hills - 42 ms".
        Text("${s.players}/${s.slots} players - ${s.map}$ping", style = MaterialTheme.typography.bodySmall)
    }
}
