/*
 * Returns the money value that the native bridge reports through getMyMoney.
 */
package com.rm.scorchdroid

suspend fun awaitPurchaseMoney(): Int =
    NativeBridge.getMyMoney()
