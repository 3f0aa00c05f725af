package com.rm.scorchdroid

private suspend fun awaitJoinAndPlay() {
    // Only ticks the engine; join state and failure reason are separate reads.
    NativeBridge.tickEngine()
}
