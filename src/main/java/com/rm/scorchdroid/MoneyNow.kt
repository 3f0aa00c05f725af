/*
 * Reads the player's money straight from the native side on each call.
 */
package com.rm.scorchdroid

fun GameController.moneyNow(): Int = NativeBridge.getMyMoney()
