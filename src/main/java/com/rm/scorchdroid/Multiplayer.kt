package com.rm.scorchdroid

import androidx.compose.runtime.Composable
import com.rm.scorchdroid.`ComposableSingletons$MainMenuKt` as Labels

/** MULTIPLAYER: host a game or join one. */
@Composable
internal fun MultiplayerScreen(activity: MainActivity, controller: GameController) {
    MenuColumn("Multiplayer") {
        MenuButton("Host on this network") { controller.launchGame(null, host = true) }
        MenuButton("Host over Bluetooth") { controller.launchGame(null, host = true, bt = true) }
        MenuButton("Join on this network") { controller.join(false) }
        MenuButton("Join over Bluetooth") { controller.join(true) }
        MenuButton("Join by address") { controller.askAddress() }
        BackButton(Labels.`lambda$313715938$shared`) { controller.appScreen = AppScreen.MENU }
    }
}
