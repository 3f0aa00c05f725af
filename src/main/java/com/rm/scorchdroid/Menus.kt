/*
 * Draws the app's screens in Compose. The screen shown is picked from controller.appScreen, and
 * the HUD dialog host is layered above it. Navigation works by assigning controller.appScreen from
 * button handlers; that value is Compose state, so the assignment recomposes into the new screen.
 * Screens that start or join games hand off to controller methods, and shared label lambdas from
 * the ComposableSingletons objects are cast into the content types that buttons expect by the
 * helpers declared here.
 */
package com.rm.scorchdroid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.rm.scorchdroid.`ComposableSingletons$MainMenuKt` as Labels

/**
 * The title colour that MenuColumn gives each screen heading.
 */
val menuAccent = Color(0xFFFFB74D)

/**
 * The ComposableSingletons objects wrap their label lambdas in this. The Compose compiler already
 * turns each of those lambda literals into a [ComposableLambda] of its own, so it is handed on as it
 * is: wrapping it again would make the outer one call the inner one through a function-type cast that
 * fails.
 */
@Suppress("UNUSED_PARAMETER")
internal fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): ComposableLambda =
    block as ComposableLambda

// A checked cast to a function type tests the arity of the first FunctionN the object implements,
// which for a ComposableLambda is always 2; a generic cast is a plain checkcast.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any): T = value as T

/** A shared label lambda of the ComposableSingletons objects, as button content. */
internal fun rowLabel(label: ComposableLambda): @Composable RowScope.() -> Unit = uncheckedCast(label)

/**
 * Like rowLabel, but for content with no receiver, such as IconButton's content slot; the cast is
 * unchecked, so no arity test runs on the lambda.
 */
internal fun slotLabel(label: Function2<Composer, Int, Unit>): @Composable () -> Unit = uncheckedCast(label)

/**
 * Reads controller.appScreen and hudState through the controller, so any assignment to them, from
 * a button or a coroutine, recomposes this tree.
 */
@Composable
fun AppContent(activity: MainActivity, controller: GameController) {
    MaterialTheme(colorScheme = darkColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            Box {
            when (controller.appScreen) {
                AppScreen.SPLASH -> MenuColumn("ScorchDroid") { Text(controller.splashText) }
                AppScreen.MENU -> MainMenu(controller)
                AppScreen.SINGLE_PLAYER -> SinglePlayerMenu(controller)
                AppScreen.QUICK_GAME -> QuickGameScreen(controller)
                AppScreen.LOAD_GAME -> LoadGameScreen(controller)
                AppScreen.SETUP -> GameSetupScreen(controller)
                AppScreen.ABOUT -> AboutScreen(activity, controller)
                AppScreen.MULTIPLAYER -> MultiplayerScreen(activity, controller)
                // The status text comes from join and awaitJoinAndPlay, for example "Looking for
                // games..." or the engine's failure reason. Cancel goes through leaveGame, which
                // stops the engine's game because the screen is JOINING.
                AppScreen.JOINING -> MenuColumn("Joining") {
                    Text(controller.hudState.statusText)
                    BackButton(Labels.joiningCancelLabel) { controller.leaveGame(AppScreen.MULTIPLAYER) }
                }
                AppScreen.SETTINGS -> SettingsScreen(activity.settings, controller)
                AppScreen.GAME -> GameScreen(controller)
            }
            // Drawn after the screen inside the Box so that it lies above whichever screen is
            // showing. This includes the menus where pickJoinTarget, askAddress and askPassword
            // set dialogs.
            HudDialogHost(controller)
            }
        }
    }
}

/** A screen's plain frame: its title over a column of controls. */
@Composable
internal fun MenuColumn(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Scroll comes before padding, so the padding scrolls with the content; long content such as
    // the licence text can still be read in full.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium, color = menuAccent)
        content()
    }
}

@Composable
internal fun MenuButton(text: String, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(text) }
}

@Composable
internal fun BackButton(label: ComposableLambda, onClick: () -> Unit) {
    // The label is passed on as the button's row content through the unchecked cast in rowLabel.
    TextButton(onClick = onClick, content = rowLabel(label))
}

@Composable
private fun MainMenu(controller: GameController) {
    MenuColumn("ScorchDroid") {
        MenuButton("Single player") { controller.appScreen = AppScreen.SINGLE_PLAYER }
        MenuButton("Multiplayer") { controller.appScreen = AppScreen.MULTIPLAYER }
        MenuButton("Settings") { controller.appScreen = AppScreen.SETTINGS }
        MenuButton("About") { controller.appScreen = AppScreen.ABOUT }
    }
}

@Composable
private fun SinglePlayerMenu(controller: GameController) {
    MenuColumn("Single player") {
        MenuButton("Quick game") { controller.appScreen = AppScreen.QUICK_GAME }
        MenuButton("New game") { controller.appScreen = AppScreen.SETUP }
        MenuButton("Load game") { controller.appScreen = AppScreen.LOAD_GAME }
        BackButton(Labels.singlePlayerBackLabel) { controller.appScreen = AppScreen.MENU }
    }
}

@Composable
private fun QuickGameScreen(controller: GameController) {
    // Remembered, so the engine is asked for presets once while this screen stays in composition,
    // not on every recomposition.
    val presets = remember { parsePresets(NativeBridge.getPresets()) }
    MenuColumn("Quick game") {
        for (preset in presets) {
            // The preset's setup is loaded before launchGame(null), so the new game starts from
            // it. A refused load only shows a message and leaves the screen as it is.
            Button(onClick = {
                if (NativeBridge.loadSetupPreset(preset.gameFile)) controller.launchGame(null)
                else controller.notifyPlayer("Couldn't load ${preset.name}")
            }, modifier = Modifier.fillMaxWidth()) {
                Column {
                    Text(preset.name, style = MaterialTheme.typography.titleMedium)
                    Text(preset.getSummary(), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        BackButton(Labels.quickGameBackLabel) { controller.appScreen = AppScreen.SINGLE_PLAYER }
    }
}

@Composable
private fun LoadGameScreen(controller: GameController) {
    // Runs once each time this screen enters composition, refreshing the list from the engine;
    // deleteSave refreshes it again after each delete.
    LaunchedEffect(Unit) { controller.onSavesChanged() }
    MenuColumn("Load game") {
        if (controller.savedGames.isEmpty()) Text("No saved games yet")
        for (name in controller.savedGames) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the name take the remaining width, which keeps the delete icon
                // at the row's end.
                TextButton(onClick = { controller.launchGame(name) }, modifier = Modifier.weight(1f)) { Text(name) }
                IconButton(onClick = { controller.deleteSave(name) },
                    content = slotLabel(Labels.deleteSaveIcon))
            }
        }
        BackButton(Labels.loadGameBackLabel) { controller.appScreen = AppScreen.SINGLE_PLAYER }
    }
}

@Composable
private fun AboutScreen(activity: MainActivity, controller: GameController) {
    // A missing asset or a failed read gives empty text instead of an exception. Remembering the
    // result keeps the asset from being read again on recomposition.
    val licence = remember { runCatching { loadLicenseText(activity) }.getOrDefault("") }
    MenuColumn("About") {
        Text("ScorchDroid")
        Text("Version ${BuildConfig.VERSION_NAME}")
        Text(licence, style = MaterialTheme.typography.bodySmall)
        BackButton(Labels.aboutBackLabel) { controller.appScreen = AppScreen.MENU }
    }
}
