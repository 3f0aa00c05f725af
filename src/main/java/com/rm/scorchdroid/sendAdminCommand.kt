/*
 * Passes an admin command straight to NativeBridge; runAdminCommand calls it on
 * Dispatchers.Default.
 */
package com.rm.scorchdroid

internal suspend fun sendAdminCommand(command: Int, playerId: Int, argument: String) =
    NativeBridge.adminCommand(command, playerId, argument)
