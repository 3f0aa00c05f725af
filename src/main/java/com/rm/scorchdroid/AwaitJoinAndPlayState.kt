package com.rm.scorchdroid

/**
 * The join state is passed through as the raw native integer.
 */
private suspend fun awaitJoinAndPlayState(): Int =
    NativeBridge.clientJoinState
