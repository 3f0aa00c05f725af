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
        // Refused command 7 gets this hint instead of a failure message.
        command == 7 -> "Turn bot balancing off in game setup to add bots"
        else -> "$subject failed"
    }
    controller.notifyPlayer(message)
}
