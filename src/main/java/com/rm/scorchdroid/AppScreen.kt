/*
 * Lists the app's top-level screens as enum constants, in declared order.
 */
package com.rm.scorchdroid

/** Top-level app screens. */
enum class AppScreen {
    SPLASH,
    MENU,
    SINGLE_PLAYER,
    QUICK_GAME,
    LOAD_GAME,
    MULTIPLAYER,
    SETUP,
    JOINING,
    SETTINGS,
    ABOUT,
    GAME,
}
