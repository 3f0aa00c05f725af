package com.rm.scorchdroid

import java.io.File

/** Starts the engine against the extracted data root. */
internal fun initEngine(dataRoot: File): Boolean {
    // The engine gets the absolute path string, and its result reports whether startup succeeded.
    return NativeBridge.initEngine(dataRoot.absolutePath)
}
