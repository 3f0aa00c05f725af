/*
 * No-op cancellation handler used when the picker resumes with no game.
 */
package com.rm.scorchdroid

internal object PickJoinTargetNoGameCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {}
}
