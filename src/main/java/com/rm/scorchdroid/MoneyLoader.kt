package com.rm.scorchdroid

/** This player's money, read through the native bridge. */
fun loadMoney(): Int = NativeBridge.getMyMoney()
