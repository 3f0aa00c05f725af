package com.rm.scorchdroid

/**
 * The result is only the native auto-defense check.
 */
suspend fun finishBuyingOwned(): Boolean =
    NativeBridge.hasAutoDefense()
