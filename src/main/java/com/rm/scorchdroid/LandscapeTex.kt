/*
 * Returns NativeBridge's landscape tex string unchanged, storing nothing between calls.
 */
package com.rm.scorchdroid

suspend fun landscapeTex(): String = NativeBridge.getLandscapeTex()
