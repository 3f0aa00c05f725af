package com.rm.scorchdroid

import java.io.File

/** Extracts the engine data from the assets if needed and returns its root directory. */
internal fun loadDataRoot(activity: MainActivity): File {
    // The application context is passed rather than the activity instance itself.
    return AssetDataExtractor.ensureExtracted(activity.applicationContext)
}
