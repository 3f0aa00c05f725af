/*
 * Reports whether the native bridge says auto defense is owned.
 */
package com.rm.scorchdroid

suspend fun ownsAutoDefense(): Boolean =
    NativeBridge.hasAutoDefense()
