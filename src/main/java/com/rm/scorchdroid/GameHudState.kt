/*
 * Holds every HUD value as Compose snapshot state, so any composable that reads a property
 * recomposes when that property is reassigned. Each property delegates through `by` to a state
 * holder created with its starting value, and reset() writes most of those starting values back.
 * The display preferences (name plates, health bars, tank arrows, toast duration, left-hand mode,
 * control opacity) are not touched by reset(), so they keep whatever was last assigned.
 */
package com.rm.scorchdroid

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap

/** Compose-observable HUD data. */
class GameHudState {
    var statusText by mutableStateOf("")
    var hostingLabel by mutableStateOf("")
    var weaponLabel by mutableStateOf("Weapon")
    /**
     * Float and int fields use the primitive state holders, which store the value without boxing.
     */
    var elevationDegrees by mutableFloatStateOf(45f)
    var angleDegrees by mutableFloatStateOf(0f)
    var powerFraction by mutableFloatStateOf(0.5f)
    var cameraFollow by mutableStateOf(false)
    var buyingPhase by mutableStateOf(false)
    var shotLocked by mutableStateOf(false)
    /**
     * Lists are swapped for new instances on change, because a mutableStateOf holder notifies
     * readers only when it is assigned a value that differs from the current one.
     */
    var floatingLabels by mutableStateOf<List<FloatingLabel>>(emptyList())
    var windLabel by mutableStateOf("")
    var positionSelectWeapon by mutableStateOf("")
    var isHost by mutableStateOf(false)
    var perfLabel by mutableStateOf("")
    var dialog by mutableStateOf<HudDialog>(HudDialog.None)
    var chatToasts by mutableStateOf<List<ChatToast>>(emptyList())
    var chatComposing by mutableStateOf(false)
    var chatChannel by mutableStateOf("general")
    var miniMapVisible by mutableStateOf(false)
    var miniMapEnlarged by mutableStateOf(false)
    var mapLines by mutableStateOf<List<MapLine>>(emptyList())
    var mapPending by mutableStateOf<MapPoint?>(null)
    // The live minimap graphic and its version (-1 when none).
    var miniMapImage by mutableStateOf<ImageBitmap?>(null)
    var miniMapVersion by mutableStateOf(-1)
    var miniMapInfo by mutableStateOf<MiniMapInfo?>(null)
    var miniMapTanks by mutableStateOf<List<MiniMapTank>>(emptyList())
    var miniMapCamera by mutableStateOf("")
    var hudHidden by mutableStateOf(false)
    var speedLabel by mutableStateOf("")
    var skipAllMoves by mutableStateOf(false)
    var skipAllSeconds by mutableIntStateOf(-1)
    var showNamePlates by mutableStateOf(true)
    var showHealthBars by mutableStateOf(true)
    var showTankArrows by mutableStateOf(true)
    var chatToastMillis by mutableStateOf(5000L)
    var leftHandMode by mutableStateOf(false)
    var controlOpacity by mutableFloatStateOf(1f)

    /**
     * Restores defaults field by field; a newly added property is cleared only if it is also
     * listed here.
     */
    fun reset() {
        statusText = ""; hostingLabel = ""; weaponLabel = "Weapon"
        elevationDegrees = 45f; angleDegrees = 0f; powerFraction = 0.5f
        cameraFollow = false; buyingPhase = false; shotLocked = false
        floatingLabels = emptyList(); skipAllMoves = false
        skipAllSeconds = -1; windLabel = ""; positionSelectWeapon = ""
        isHost = false; perfLabel = ""; dialog = HudDialog.None
        chatToasts = emptyList(); chatComposing = false; chatChannel = "general"; hudHidden = false
        speedLabel = ""
        miniMapVisible = false; miniMapEnlarged = false; mapLines = emptyList()
        // The image and its version are cleared together, so after reset a null image pairs with
        // version -1.
        mapPending = null; miniMapImage = null; miniMapVersion = -1
        miniMapInfo = null; miniMapTanks = emptyList(); miniMapCamera = ""
    }
}
