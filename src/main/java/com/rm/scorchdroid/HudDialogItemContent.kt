/*
 * Returns the per-index composable for a HUD dialog's list. Each entry is a full-width, tappable
 * text row that reports its own index to the dialog's onSelect.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun HudDialogItemContent(
    items: List<String>,
    dialog: HudDialog
): @Composable LazyItemScope.(index: Int) -> Unit {
    return { index ->
        val item = items[index]
        Text(
            text = item,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    (dialog as HudDialog.ListChoice).onSelect(index)
                }
                .padding(vertical = 12.dp)
        )
    }
}
