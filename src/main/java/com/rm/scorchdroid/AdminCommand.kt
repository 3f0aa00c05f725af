/*
 * Maps player-administration actions to distinct integer codes, numbered 0 through 9 in
 * declaration order.
 */
package com.rm.scorchdroid

/** Player-administration command codes. */
object AdminCommand {
    const val KICK = 0
    const val BAN = 1
    const val MUTE = 2
    const val UNMUTE = 3
    const val SLAP = 4
    const val POOR = 5
    const val KILL = 6
    const val ADD_BOT = 7
    const val NEW_GAME = 8
    const val KILL_ALL = 9
}
