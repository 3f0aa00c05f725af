/*
 * Returns NativeBridge's wind info string unchanged, leaving its format for callers to interpret.
 */
package com.rm.scorchdroid

suspend fun windInfo(): String = NativeBridge.getWindInfo()
