package com.rm.scorchdroid

/** The currently active defences, as reported by the native side. */
fun GameController.activeDefenses(): String = NativeBridge.getActiveDefenses()
