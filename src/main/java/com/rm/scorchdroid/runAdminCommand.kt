package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runAdminCommand(
    playerName: String?,
    action: String,
    command: Int,
    controller: GameController,
    playerId: Int,
    argument: String
) {
    val accepted = withContext(Dispatchers.Default) {
        sendAdminCommand(command, playerId, argument)
    }
    // The player's name is appended, so action "Kick" on Ann gives "Kick - Ann".
    val subject = playerName?.let { "$action - $it" } ?: action
    val message = when {
        accepted -> subject
        // A refused ADD_BOT gets this hint instead of a failure message.
        command == AdminCommand.ADD_BOT -> "Turn bot balancing off in game setup to add bots"
        else -> "$subject failed"
    }
    controller.notifyPlayer(message)
}
