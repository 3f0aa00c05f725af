/*
 * Returns the phase seconds remaining as NativeBridge reports them, reading afresh each call.
 */
package com.rm.scorchdroid

suspend fun secondsRemaining(): Int = NativeBridge.getPhaseSecondsRemaining()
