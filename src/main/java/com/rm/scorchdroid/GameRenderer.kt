package com.rm.scorchdroid

/**
 * JNI bindings to the native renderer.
 */
object GameRenderer {

    external fun nativeOnSurfaceCreated()
    external fun nativeOnSurfaceChanged(width: Int, height: Int)
    external fun nativeOnDrawFrame()

    external fun nativeSetCameraPreset(preset: Int)
    external fun nativeSetUiDensity(density: Float)
    /**
     * Each row holds eight "|"-separated fields, read by parseFloatingLabels.
     */
    external fun nativeGetFloatingLabels(): Array<String>
    external fun nativeGetFrameStats(): String
    external fun nativeGetSoundLoops(): Array<String>

    /** Landscape point at a screen position. */
    external fun nativePickTerrain(screenX: Float, screenY: Float): String
    /** Points the camera at a landscape position. */
    external fun nativeCameraLookAt(landscapeX: Float, landscapeY: Float)

    /** Toggles the camera mode. */
    external fun nativeToggleCameraMode(): Boolean

    /** Pan/zoom the camera. */
    external fun nativeCameraPan(dx: Float, dy: Float)
    external fun nativeCameraZoom(scaleFactor: Float)

    /** Drag the camera by a finger delta. */
    external fun nativeCameraDrag(dx: Float, dy: Float)

    /** Current camera plan as a string. */
    external fun nativeCameraPlanInfo(): String

    /** Tank name-plate at a screen position. */
    external fun nativePickTankPlate(screenX: Float, screenY: Float): Int

    /** Plate texts the renderer has no texture for yet. */
    external fun nativeGetMissingPlateTexts(): Array<String>

    /** Hand a rendered plate-text bitmap to the renderer. */
    external fun nativeSetPlateText(text: String, width: Int, height: Int, pixels: IntArray)

    /** Live minimap: version counter and image pixels. */
    external fun nativeMiniMapVersion(): Int
    /**
     * The pixel array may be null, so callers have to check it before use.
     */
    external fun nativeMiniMapImage(): IntArray?

    init {
        // Runs on first access to this object, so the library loads before any external call here,
        // and a missing library fails that first access.
        System.loadLibrary("scorchdroid_engine")
    }
}
