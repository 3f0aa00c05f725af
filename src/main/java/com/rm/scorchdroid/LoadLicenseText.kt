package com.rm.scorchdroid

/** Reads the licence text for display. */
internal fun loadLicenseText(activity: MainActivity): String {
    // Returns whatever the activity reads, with no caching or fallback added here.
    return activity.readLicenseText()
}
