/*
 * Exposes the native game engine to Kotlin as one singleton whose methods are all JNI declarations
 * with no Kotlin bodies, so every behaviour lives in the loaded library. The first access to the
 * object runs its initializer, which loads that library before any native method can be invoked.
 * Results come back only as JNI-mappable types (strings, booleans, ints, floats, string arrays and
 * one int array), so structured data such as aim, wind or tank info crosses the boundary packed
 * into strings. Map and chat lines are each read after a given id, alongside a separate version
 * number.
 */
package com.rm.scorchdroid

/**
 * JNI façade over the native engine library. Every `external fun` here must match an exported
 * native function of the same name and signature.
 */
object NativeBridge {
    init {
        // System.loadLibrary turns the short name into the platform file name,
        // libscorchdroid_engine.so on Android. If the library cannot be loaded, the initializer
        // throws UnsatisfiedLinkError and later uses of the object fail with NoClassDefFoundError,
        // so no native method here can be reached without it.
        System.loadLibrary("scorchdroid_engine")
    }

    external fun helloFromNative(): String

    external fun initEngine(dataRoot: String): Boolean

    external fun tickEngine()

    /** Start a local game; [overBluetooth] hosts it for other devices to join. */
    external fun startLocalGame(overBluetooth: Boolean): Boolean

    external fun startLoadedGame(name: String, overBluetooth: Boolean): Boolean

    external fun stopGame()

    external fun isHostingOnNetwork(): Boolean

    external fun getServerPort(): Int

    /** Join a network game. Failures are reported through the client join state and failure reason. */
    external fun startJoinGame(host: String, port: Int, password: String = ""): Boolean

    external fun startJoinGameBluetooth(address: String, password: String = ""): Boolean

    external fun getClientJoinState(): Int

    external fun getClientPasswordProblem(): Int

    external fun getClientFailureReason(): String

    /** Map lines added after [afterId]. */
    external fun getMapLines(afterId: Int): Array<String>

    /**
     * This is read in a native call separate from getMapLines, so lines can be added between the
     * two calls; nothing here makes the pair atomic.
     */
    external fun getMapLinesVersion(): Int

    external fun sendMapLine(ax: Float, ay: Float, bx: Float, by: Float): Boolean

    external fun getScoreboardState(): Int

    external fun isGameHost(): Boolean

    external fun getWeaponShop(): Array<String>

    external fun getMyMoveId(): Int

    external fun getCurrentWeaponName(): String

    external fun getBotTypes(): Array<String>

    external fun getActiveDefenses(): String

    external fun setPlayerIdentity(model: String, colorIndex: Int, avatar: String)

    external fun setPlayerName(name: String): String

    external fun getAvatars(): Array<String>

    /**
     * Unlike the other list queries, which return string arrays, colours arrive as a primitive int
     * array, a jintArray on the native side.
     */
    external fun getTankColors(): IntArray

    /** Visual polish toggles. */
    external fun setShowHealthBars(show: Boolean)

    external fun setShowNamePlates(show: Boolean)

    external fun setShowTankArrows(show: Boolean)

    external fun setTerrainDetail(grid: Int)

    external fun setWaterDetail(level: Int)

    external fun setRenderOptions(showTrees: Boolean, showFog: Boolean)

    // ---- New-game setup ----
    external fun getTankModels(): Array<String>

    external fun getLandscapeTex(): String

    external fun getLandscapes(): Array<String>

    external fun getSelectedMod(): String

    external fun setSelectedMod(name: String): Boolean

    external fun getSelectedLandscapes(): Array<String>

    external fun setLandscapes(names: Array<String>): Boolean

    external fun getSetupOptions(): Array<String>

    external fun setSetupOption(name: String, value: String): Boolean

    external fun resetSetupOptions()

    external fun getPresets(): Array<String>

    external fun loadSetupPreset(path: String): Boolean

    external fun setSimulationSpeed(numerator: Int, denominator: Int): Boolean

    external fun getSimulationSpeed(): String

    external fun aimAtPoint(landscapeX: Float, landscapeY: Float): Float

    external fun getMyAim(): String

    external fun setAim(angleDegrees: Float, elevationDegrees: Float, power: Float): Boolean

    /**
     * Unlike setAim, which takes no player id, this passes the firing player's id explicitly along
     * with the full angle, elevation and power values.
     */
    external fun fireWeapon(playerId: Int, angleDegrees: Float, elevationDegrees: Float, power: Float): Boolean

    external fun getMiniMapInfo(): String

    external fun getMiniMapTanks(): Array<String>

    external fun getWindInfo(): String

    external fun getAvailableMods(): Array<String>

    external fun getTerrainDetailRange(): String

    external fun setShadowDetail(level: Int)

    external fun setSightStyle(style: Int)

    external fun setEffectsDetail(level: Int)

    /** Sound toggles. */
    external fun setTurnSound(on: Boolean)

    external fun setChatSound(on: Boolean)

    external fun setCountdownSound(on: Boolean)

    external fun pollSoundEvents(): Array<String>

    external fun getAimSounds(): String

    external fun getAmbientSounds(): Array<String>

    external fun setReflectionStyle(style: Int)

    external fun firePositionSelect(landscapeX: Float, landscapeY: Float): Boolean

    external fun getPositionSelect(): String

    external fun hasAutoDefense(): Boolean

    external fun useDefense(accessoryId: Int, change: Int): Boolean

    external fun getGameStateDebugString(): String

    /** Chat lines added after [afterId]. */
    external fun getChatLines(afterId: Int): Array<String>

    external fun getChatVersion(): Int

    external fun sendChat(channel: String, text: String): Boolean

    // ---- Bots ----
    external fun getBots(): Array<String>

    external fun setBotTypes(names: Array<String>): Boolean

    external fun getBotType(): String

    external fun setBotType(name: String): Boolean

    external fun getRoundInfo(): String

    /** Buy (or sell, when [buy] is false) an accessory for the current tank. */
    external fun buyAccessory(accessoryId: Int, buy: Boolean): Boolean

    /** Equip a purchased accessory on the current tank. */
    external fun selectWeapon(accessoryId: Int): Boolean

    external fun getMyStatusLabel(): String

    external fun getMyMoney(): Int

    external fun getPhaseSecondsRemaining(): Int

    external fun getPlayerList(): Array<String>

    // ---- Saved games ----
    external fun listSavedGames(): Array<String>

    external fun saveGame(): String

    external fun deleteSavedGame(name: String): Boolean

    external fun submitMove(moveType: Int): Boolean

    external fun adminCommand(command: Int, playerId: Int, arg: String): Boolean

    external fun getTankInfo(playerId: Int): String

    external fun getMyTankId(): Int

    external fun getGiftTargets(): Array<String>

    external fun giftMoney(toPlayerId: Int, amount: Int): Boolean
}
