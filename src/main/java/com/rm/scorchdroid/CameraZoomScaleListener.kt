/*
 * Passes each pinch's incremental scale factor to the native camera zoom.
 */
package com.rm.scorchdroid

import android.view.ScaleGestureDetector

/**
 * Two-finger pinch zooms the camera.
 */
class CameraZoomScaleListener internal constructor() :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        GameRenderer.nativeCameraZoom(detector.scaleFactor)
        // True resets the detector's factor between events.
        return true
    }
}
