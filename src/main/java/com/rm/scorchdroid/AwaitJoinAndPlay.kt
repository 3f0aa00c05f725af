package com.rm.scorchdroid

suspend fun awaitJoinAndPlay() {
    // Only ticks the engine; join state and failure reason are separate reads.
    NativeBridge.tickEngine()
}
