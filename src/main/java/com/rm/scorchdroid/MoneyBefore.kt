/*
 * Reads the player's money as reported by the native side.
 */
package com.rm.scorchdroid

fun GameController.moneyBefore(): Int = NativeBridge.getMyMoney()
