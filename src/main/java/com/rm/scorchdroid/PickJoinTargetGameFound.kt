/*
 * Resumes the waiting join-target picker with the chosen game.
 */
package com.rm.scorchdroid

import kotlinx.coroutines.CancellableContinuation

/**
 * Normal completion callback for pickJoinTarget's suspendCancellableCoroutine.
 */
internal class PickJoinTargetGameFound(
    private val cont: CancellableContinuation<LanDiscovery.FoundGame?>,
) : (LanDiscovery.FoundGame) -> Unit {
    override fun invoke(game: LanDiscovery.FoundGame) {
        // The isActive check avoids a second resume, which would throw.
        if (cont.isActive) cont.resume(game, PickJoinTargetCancel)
    }
}
