/*
 * Shows each setup option the engine reports as an editable field, writes each edit straight back
 * to the engine, and starts a local game with whatever the engine then holds. The list is kept as
 * Compose state, so after a reset it is read again from the engine.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

val SetupAccent = Color(0xFF81C784)

/** The engine's setup options as `name|value` rows, in the engine's order. */
private fun loadSetupOptions(): List<Pair<String, String>> =
    NativeBridge.getSetupOptions().map { it.substringBefore('|') to it.substringAfter('|', "") }

/** New game setup: each engine option, editable; Start starts a local game with them. */
@Composable
fun GameSetupScreen(controller: GameController) {
    // Read once when the screen enters composition. Later changes come only from the edits and
    // Reset below.
    var options by remember { mutableStateOf(loadSetupOptions()) }
    MenuColumn("Game setup") {
        for ((name, value) in options) {
            // Each keystroke updates the local copy and the engine together, so Start needs no
            // separate save step.
            OutlinedTextField(
                value = value,
                onValueChange = { text ->
                    options = options.map { if (it.first == name) name to text else it }
                    NativeBridge.setSetupOption(name, text)
                },
                label = { Text(name) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        setupDivider()
        Row {
            // The engine resets first, and then the fields reload to show its defaults.
            TextButton(onClick = {
                NativeBridge.resetSetupOptions()
                options = loadSetupOptions()
            }, content = setupResetLabel)
            TextButton(onClick = { controller.appScreen = AppScreen.SINGLE_PLAYER }, content = setupBackLabel)
        }
        Button(onClick = { controller.launchGame(null) }, modifier = Modifier.fillMaxWidth(), content = setupStartLabel)
    }
}
