/*
 * Models the single dialog the HUD can show, and draws it. HudDialog is a closed set of cases;
 * callers assign one to hudState.dialog, and HudDialogHost renders whichever is current. The cases
 * are a message, a list, a scores table, the weapon shop and a text entry. Buttons either close
 * the dialog by setting None or run the callbacks the dialog carries. The shop's fields are
 * Compose state, so an open shop can be updated in place through settle.
 */
package com.rm.scorchdroid

import android.graphics.BitmapFactory
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.launch
import com.rm.scorchdroid.`ComposableSingletons$HudDialogsKt` as Labels

/** The one dialog the HUD shows at a time. */
sealed class HudDialog {
    /**
     * Means no dialog, and the host then draws nothing.
     */
    object None : HudDialog()

    /**
     * Its OK button calls only onDismiss, so the creator decides how it closes.
     */
    class Message(val text: String, val onDismiss: () -> Unit) : HudDialog()

    /**
     * Picking an item calls only onSelect. Cancel closes the dialog first and then calls onCancel.
     */
    class ListChoice(
        val title: String, val items: List<String>, val onCancel: () -> Unit = {}, val onSelect: (Int) -> Unit
    ) : HudDialog()

    /** A text field with [label] (and [placeholder]) and two buttons; [onCancel] null just closes. */
    class Entry(
        val label: Function2<Composer, Int, Unit>, val placeholder: Function2<Composer, Int, Unit>?,
        val confirm: ComposableLambda, val cancel: ComposableLambda, val onCancel: (() -> Unit)? = null,
        val onConfirm: (String) -> Unit,
    ) : HudDialog()

    /**
     * dataRoot is the folder that avatar paths are resolved against.
     */
    class Scores(val dataRoot: String, val players: List<PlayerEntry>) : HudDialog()

    /** The weapon shop; [pendingId] is the accessory whose purchase is awaited, 0 for none. */
    class Shop(money: Int, entries: List<WeaponShopEntry>) : HudDialog() {
        // These are snapshot state, so the rows recompose when any of them changes, without a new
        // dialog being set.
        var pendingId by mutableIntStateOf(0)
        var money by mutableIntStateOf(money)
        var entries by mutableStateOf(entries)

        // Sets all three at once, so the title, marks and rows of the open dialog update together.
        fun settle(pendingId: Int, money: Int, entries: List<WeaponShopEntry>) {
            this.pendingId = pendingId
            this.money = money
            this.entries = entries
        }
    }
}

/** A stat cell of the scores table. */
@Composable
internal fun RowScope.ScoreCell(text: String, weight: Float) {
    // Weighted cells keep the stat columns aligned with the header row, with numbers
    // right-aligned.
    Text(text, Modifier.weight(weight), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End)
}

/** The avatar image under the data root, or null when it can't be read. */
@Composable
internal fun rememberAvatarBitmap(dataRoot: String, avatar: String): ImageBitmap? = remember(dataRoot, avatar) {
    // An empty name gives null without touching files, and an unreadable or undecodable file gives
    // null too. The result is keyed on both arguments, so it decodes again when either changes.
    if (avatar.isEmpty()) null
    else runCatching { BitmapFactory.decodeFile(File(dataRoot, avatar).path)?.asImageBitmap() }.getOrNull()
}

/** Shows [GameHudState.dialog] centred over the screen. */
@Composable
fun HudDialogHost(controller: GameController) {
    val state = controller.hudState
    val dialog = state.dialog
    // Because this returns before rememberCoroutineScope, the scope below leaves composition and
    // is cancelled whenever the dialog becomes None.
    if (dialog is HudDialog.None) return
    // Shop clicks launch in this scope, so a purchase still running is cancelled if the dialog
    // closes.
    val scope = rememberCoroutineScope()
    val close = { state.dialog = HudDialog.None }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Surface(tonalElevation = 6.dp, shape = MaterialTheme.shapes.medium) {
            // Height is capped and the lists take weight with fill = false, so long lists scroll
            // while the buttons below stay on screen.
            Column(Modifier.padding(16.dp).heightIn(max = 600.dp)) {
                when (dialog) {
                    is HudDialog.Message -> {
                        Text(dialog.text)
                        TextButton(onClick = dialog.onDismiss, content = rowLabel(Labels.messageOkLabel))
                    }
                    is HudDialog.ListChoice -> {
                        Text(dialog.title, style = MaterialTheme.typography.titleMedium)
                        LazyColumn(Modifier.weight(1f, fill = false)) {
                            // Keys are prefixed with the index, so two items with the same text
                            // still get distinct keys.
                            items(dialog.items.size, HudDialogItemKey({ i, item -> "$i:$item" }, dialog.items),
                                HudDialogItemType(dialog.items), HudDialogItemContent(dialog.items, dialog))
                        }
                        // close runs first, so a dialog that onCancel sets afterwards stays shown.
                        TextButton(onClick = { close(); dialog.onCancel() }, content = hudCancelLabel)
                    }
                    is HudDialog.Scores -> {
                        Row(Modifier.fillMaxWidth()) {
                            Text("Player", Modifier.weight(3f), style = MaterialTheme.typography.bodySmall)
                            ScoreCell("Score", 1.2f); ScoreCell("Kills", 1f)
                            ScoreCell("Wins", 1f); ScoreCell("Money", 1.5f)
                        }
                        LazyColumn(Modifier.weight(1f, fill = false)) {
                            // Rows are keyed by player id.
                            items(dialog.players.size, ScoreRowKey({ (it as PlayerEntry).id }, dialog.players),
                                ScoreRowContentType(ScoreRowNoKey, dialog.players),
                                ScoreRowContent(dialog.players, dialog))
                        }
                        TextButton(onClick = close, content = rowLabel(Labels.scoresCloseLabel))
                    }
                    is HudDialog.Shop -> {
                        // The $$ prints a dollar sign before the amount.
                        Text("Weapon shop - $${dialog.money}", style = MaterialTheme.typography.titleMedium)
                        LazyColumn(Modifier.weight(1f, fill = false)) {
                            items(dialog.entries.size) { i ->
                                val e = dialog.entries[i]
                                // Marks join whatever applies. An owned weapon with count 3 that
                                // is current shows "(owned 3, current)", and a count of 0 shows
                                // just "owned".
                                val marks = listOfNotNull(
                                    (if (e.count > 0) "owned ${e.count}" else "owned").takeIf { e.isOwned },
                                    "current".takeIf { e.isCurrentWeapon },
                                    "buying...".takeIf { dialog.pendingId == e.accessoryId },
                                ).joinToString(", ")
                                // Tapping a row runs chooseShopWeapon in the host's scope.
                                Text("${e.name}  $${e.price}" + if (marks.isEmpty()) "" else "  ($marks)",
                                    Modifier.fillMaxWidth()
                                        .clickable { scope.launch { controller.chooseShopWeapon(e) } }
                                        .padding(vertical = 10.dp))
                            }
                        }
                        Row {
                            TextButton(onClick = { controller.showGiftTargets() },
                                content = rowLabel(Labels.giftMoneyLabel))
                            TextButton(onClick = close, content = rowLabel(Labels.shopCloseLabel))
                        }
                    }
                    is HudDialog.Entry -> {
                        // Keyed on the dialog object, so each new Entry starts with an empty
                        // field.
                        var text by remember(dialog) { mutableStateOf("") }
                        OutlinedTextField(text, { text = it }, label = slotLabel(dialog.label),
                            placeholder = dialog.placeholder?.let { slotLabel(it) }, singleLine = true)
                        Row {
                            TextButton(onClick = { dialog.onConfirm(text) }, content = rowLabel(dialog.confirm))
                            // With no onCancel, the cancel button just closes the dialog.
                            TextButton(onClick = dialog.onCancel ?: close, content = rowLabel(dialog.cancel))
                        }
                    }
                    // Covers the last case so the when is exhaustive; the early return above means
                    // it is not reached.
                    HudDialog.None -> {}
                }
            }
        }
    }
}
