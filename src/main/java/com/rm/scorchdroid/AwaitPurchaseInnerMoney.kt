/*
 * Returns the money value reported by the bridge's getMyMoney, like awaitPurchaseMoney.
 */
package com.rm.scorchdroid

suspend fun awaitPurchaseInnerMoney(): Int =
    NativeBridge.getMyMoney()
