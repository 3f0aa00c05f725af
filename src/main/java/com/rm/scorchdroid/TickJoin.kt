/*
 * Calls the native engine tick once per invocation and returns nothing.
 */
package com.rm.scorchdroid

suspend fun tickJoin() {
    NativeBridge.tickEngine()
}
