/*
 * Keeps the player's settings and draws the screen that edits them. Settings reads a private
 * SharedPreferences file into Compose state, so the screen redraws when a value changes. Each
 * change goes through a Settings method that tells NativeBridge where needed and saves with apply.
 * load must run once the engine is up: it applies the stored name, identity, toggles, toast time
 * and opacity, then calls display to push and save them. Key bindings are saved per action under
 * "key.<name>" as comma-separated native key codes.
 */
package com.rm.scorchdroid

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Colour of values and group headings on the screen.
 */
val SettingsAccent = Color(0xFF64B5F6)

/** The player's settings, kept in SharedPreferences: name, tank, display options and key bindings. */
class Settings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    // A plain field, not Compose state; it always holds the name the engine returned.
    var name = ""
    // An empty model means no identity was chosen yet; load then takes the engine's first model.
    var model by mutableStateOf(prefs.getString("model", "")!!)
    // A colour index, shown to the player 1-based.
    var color by mutableIntStateOf(prefs.getInt("color", 0))
    var avatar by mutableStateOf(prefs.getString("avatar", "")!!)
    // A stored "62,66" gives two bindings and a stored "" gives none (deliberately unbound); an
    // action with no stored key falls back to its defaults.
    var bindings by mutableStateOf(keyActions.associate { a ->
        a.name to (prefs.getString("key.${a.name}", null)?.split(',')?.filter { it.isNotEmpty() }
            ?.map { KeyBinding(Key(it.toInt())) } ?: a.defaults)
    })
    /** The action waiting for a key press to be bound, or null. */
    var waiting by mutableStateOf<KeyAction?>(null)

    /** Applies the kept settings to the started engine and the HUD. */
    fun load(hud: GameHudState) {
        // The engine may alter the stored name; name keeps what it returned.
        name = NativeBridge.setPlayerName(prefs.getString("name", "")!!)
        // A stored identity is sent to the engine; otherwise the first model and avatar are only
        // set here and are sent and saved by a later identity call.
        if (model.isNotEmpty()) NativeBridge.setPlayerIdentity(model, color, avatar)
        else {
            model = NativeBridge.getTankModels().firstOrNull().orEmpty()
            avatar = NativeBridge.getAvatars().firstOrNull().orEmpty()
        }
        // Each toggle reads its label key, with the current HUD value as default.
        toggles(hud).forEach { (k, p) -> p.set(prefs.getBoolean(k, p.get())) }
        hud.chatToastMillis = prefs.getLong("toast", hud.chatToastMillis)
        hud.controlOpacity = prefs.getFloat("opacity", hud.controlOpacity)
        // Writes everything back, so every display key exists after the first load.
        display(hud)
    }

    /** The engine's answer is the name it keeps. */
    fun rename(typed: String): String {
        // The saved name is the engine's answer, not the typed text.
        name = NativeBridge.setPlayerName(typed)
        prefs.edit().putString("name", name).apply()
        return name
    }

    // Unnamed parts keep their current values, e.g. identity(color = 2) keeps the model and
    // avatar.
    fun identity(model: String = this.model, color: Int = this.color, avatar: String = this.avatar) {
        this.model = model; this.color = color; this.avatar = avatar
        NativeBridge.setPlayerIdentity(model, color, avatar)
        prefs.edit().putString("model", model).putInt("color", color).putString("avatar", avatar).apply()
    }

    /** Sends the display options to the engine and keeps them. */
    fun display(hud: GameHudState) {
        // Only these three go to the engine; left-hand mode, toast time and opacity are only
        // saved.
        NativeBridge.setShowNamePlates(hud.showNamePlates)
        NativeBridge.setShowHealthBars(hud.showHealthBars)
        NativeBridge.setShowTankArrows(hud.showTankArrows)
        val edit = prefs.edit().putLong("toast", hud.chatToastMillis).putFloat("opacity", hud.controlOpacity)
        toggles(hud).forEach { (k, p) -> edit.putBoolean(k, p.get()) }
        edit.apply()
    }

    fun keysOf(action: KeyAction): List<KeyBinding> = bindings[action.name].orEmpty()

    /** Binds [key] (null: none) alone to [action], taking it from any other action. */
    fun bind(action: KeyAction, key: Key?) {
        // Other actions drop the key, e.g. bind(Fire, W) with Fire=[Space] and Jump=[W, Up] gives
        // Fire=[W] and Jump=[Up]; a null key leaves other actions as they are.
        keep(bindings.mapValues { (n, ks) ->
            if (n == action.name) listOfNotNull(key?.let(::KeyBinding)) else ks.filter { it.key != key }
        })
    }

    // Restores every action's defaults; keep also ends any key capture.
    fun reset() = keep(keyActions.associate { it.name to it.defaults })

    private fun keep(new: Map<String, List<KeyBinding>>) {
        // A new map triggers recomposition; waiting is cleared after every bind or reset.
        bindings = new
        waiting = null
        val edit = prefs.edit()
        // Every action is written, empty lists as "", so unbound actions stay unbound after a
        // restart.
        new.forEach { (n, ks) -> edit.putString("key.$n", ks.joinToString(",") { it.key.nativeKeyCode.toString() }) }
        edit.apply()
    }
}

/** On/off display options by label (= preference key). */
private fun toggles(hud: GameHudState) = listOf(
    "Name plates" to hud::showNamePlates, "Health bars" to hud::showHealthBars,
    "Tank arrows" to hud::showTankArrows, "Left-hand mode" to hud::leftHandMode,
)

/**
 * e.g. "tanks/red.png" gives "red".
 */
private fun avatarName(path: String) = path.substringAfterLast('/').substringBefore('.')

/**
 * Returns the next value, wrapping: in [3000, 5000, 10000], 5000 gives 10000 and 10000 gives 3000;
 * a value not in the list (index -1) gives the first.
 */
private fun <T> List<T>.after(value: T): T = this[(indexOf(value) + 1) % size]

@Composable
private fun OptionRow(label: String, value: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label)
        Text(value, color = SettingsAccent)
    }
}

@Composable
fun SettingsScreen(settings: Settings, controller: GameController) {
    val hud = controller.hudState
    // Field text, taken once from settings.name and then driven by typing.
    var name by remember { mutableStateOf(settings.name) }
    var choosingTank by remember { mutableStateOf(false) }
    MenuColumn("Settings") {
        TextButton(onClick = { controller.appScreen = AppScreen.MENU }, content = settingsBackLabel)
        // Every keystroke renames through the engine and saves; typing "Ann " keeps "Ann " when
        // the engine keeps "Ann", and a blank field stays blank whatever the engine keeps.
        OutlinedTextField(
            value = name,
            // Typed text stays unless the engine keeps another name.
            onValueChange = { typed ->
                val kept = settings.rename(typed)
                name = if (typed.isBlank() || kept == typed.trim()) typed else kept
            },
            label = settingsNameLabel,
            supportingText = settingsNameSupportingText,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(Modifier.fillMaxWidth().clickable { choosingTank = true },
            horizontalArrangement = Arrangement.SpaceBetween) {
            settingsTankLabel()
            // The colour index is shown 1-based, e.g. index 0 as "colour 1".
            Text("${settings.model}, colour ${settings.color + 1}, ${avatarName(settings.avatar)}",
                color = SettingsAccent)
        }
        if (choosingTank) {
            // These lists are fetched once per opening of the picker, since closing it drops the
            // remembered values.
            val models = remember { NativeBridge.getTankModels() }
            val colors = remember { NativeBridge.getTankColors() }
            val avatars = remember { NativeBridge.getAvatars() }
            Row { models.forEach { m -> TextButton(onClick = { settings.identity(model = m) }) { Text(m) } } }
            Row {
                // The index i is saved, not the colour value c.
                colors.forEachIndexed { i, c ->
                    Box(Modifier.size(32.dp).background(Color(c)).clickable { settings.identity(color = i) }
                        .semantics { contentDescription = "Colour ${i + 1}" })
                }
            }
            Row {
                avatars.forEach { a ->
                    val image = rememberAvatarBitmap(controller.dataRoot?.path.orEmpty(), a)
                    if (image != null)
                        Image(image, avatarName(a), Modifier.size(40.dp).clickable { settings.identity(avatar = a) })
                }
            }
            TextButton(onClick = { choosingTank = false }, content = settingsCloseLabel)
        }
        settingsDivider()
        // Flips the toggle, then display pushes and saves it.
        toggles(hud).forEach { (k, p) ->
            OptionRow(k, if (p.get()) "On" else "Off") { p.set(!p.get()); settings.display(hud) }
        }
        OptionRow("Chat toast time", "${hud.chatToastMillis / 1000} s") {
            // Cycles 3, 5, 10 seconds; any other stored value jumps to 3.
            hud.chatToastMillis = listOf(3000L, 5000L, 10000L).after(hud.chatToastMillis); settings.display(hud)
        }
        OptionRow("Control opacity", "${(hud.controlOpacity * 100).roundToInt()}%") {
            // Cycles 100%, 75%, 50%.
            hud.controlOpacity = listOf(1f, 0.75f, 0.5f).after(hud.controlOpacity); settings.display(hud)
        }
        settingsDivider()
        // Groups appear in the order of their first action in keyActions.
        for (group in keyActions.map { it.group }.distinct()) {
            Text(group, color = SettingsAccent)
            for (action in keyActions.filter { it.group == group }) {
                OptionRow(action.name,
                    settings.keysOf(action).joinToString(", ", transform = ::keyName).ifEmpty { "-" }) {
                    // Marks this action as waiting; the prompt below appears only for it.
                    settings.waiting = action
                }
                if (settings.waiting == action) {
                    Text("Press a key for ${action.name}")
                    Row {
                        // A null key leaves this action unbound.
                        TextButton(onClick = { settings.bind(action, null) }, content = settingsNoKeyLabel)
                        TextButton(onClick = { settings.waiting = null }, content = settingsCancelLabel)
                    }
                }
            }
        }
        TextButton(onClick = { settings.reset() }, content = settingsResetLabel)
        TextButton(onClick = { controller.appScreen = AppScreen.MENU }, content = settingsBottomBackLabel)
    }
}
