package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runAdminCommand(
    confirmation: String?,
    action: String,
    command: Int,
    controller: GameController,
    playerId: Int,
    argument: String
) {
    val accepted = withContext(Dispatchers.Default) {
        runAdminCommandAccepted(command, playerId, argument)
    }
    // A confirmation is appended, so action "Kick" with "done" gives "Kick - done".
    val subject = confirmation?.let { "$action - $it" } ?: action
    val message = when {
        accepted -> subject
        // A refused ADD_BOT gets this hint instead of a failure message.
        command == AdminCommand.ADD_BOT -> "Turn bot balancing off in game setup to add bots"
        else -> "$subject failed"
    }
    controller.notifyPlayer(message)
}
