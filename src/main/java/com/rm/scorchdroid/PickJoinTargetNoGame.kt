package com.rm.scorchdroid

import kotlinx.coroutines.CancellableContinuation

/**
 * No-game callback for pickJoinTarget: resumes it with null.
 */
internal class PickJoinTargetNoGame(
    private val cont: CancellableContinuation<LanDiscovery.FoundGame?>,
) : () -> Unit {
    override fun invoke() {
        // Guarded like the found case; a late callback after resume is ignored.
        if (cont.isActive) cont.resume(null, PickJoinTargetNoGameCancel)
    }
}
