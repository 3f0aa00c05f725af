package com.rm.scorchdroid

/**
 * Same native read as the inner money call; nothing is cached.
 */
private suspend fun awaitPurchaseMoney(): Int =
    NativeBridge.getMyMoney()
