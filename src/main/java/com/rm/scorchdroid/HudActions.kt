/*
 * Polls the engine for everything the in-game HUD shows beyond its basic labels, and turns HUD
 * taps and menu picks into engine calls. Each call to refreshGameDetails writes fresh values into
 * hudState. It runs the skip-all countdown, pulls only new chat lines and map lines by version and
 * last id, and uploads name-plate bitmaps the renderer lacks. The show functions place a HudDialog
 * in hudState and launch the chosen action in the controller scope. onViewTap and sendChat move
 * some engine calls to Dispatchers.Default.
 */
package com.rm.scorchdroid

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the game loop reads besides the labels: turn lock, chat, floating labels, plates, minimap. */
internal suspend fun GameController.refreshGameDetails() = with(hudState) {
    perfLabel = GameRenderer.nativeGetFrameStats()
    positionSelectWeapon = positionSelect()
    isHost = checkIsGameHost()
    // The buying phase is inferred from the status text.
    buyingPhase = statusText.startsWith("Buying")
    defencesLabel = activeDefenses()
    // A skip locks the shot panel until the engine moves on to another move.
    if (shotLocked && fetchMyMoveId() != lockedMoveId) shotLocked = false
    val now = nowMillis()
    // The countdown runs only on the player's own unlocked turn with no skip in flight. It starts
    // at 3, drops by one at most once per second, and skips the turn when it reaches 0.
    if (skipAllMoves && statusText == "Your turn" && !shotLocked && !skipping) {
        if (skipAllSeconds < 0) skipAllSeconds = 3
        else if (now - skipCountedAt >= 1000) {
            skipCountedAt = now
            if (--skipAllSeconds == 0) skipNow()
        }
    }
    val chat = fetchChatVersion()
    if (chat != chatVersion) {
        chatVersion = chat
        val fresh = loadChatLines().filter { it.id > lastChatId }
        lastChatId = fresh.maxOfOrNull { it.id } ?: lastChatId
        chatToasts = chatToasts + fresh.map { ChatToast("${it.from}: ${it.text}", now + chatToastMillis) }
    }
    // Expired toasts are dropped, and when none expired the same list is kept.
    chatToasts = chatToasts.filter { it.untilMillis > now }.takeIf { it.size != chatToasts.size } ?: chatToasts
    floatingLabels = parseFloatingLabels(GameRenderer.nativeGetFloatingLabels())
    // The renderer lists plate texts it has no image for. Each one is drawn here and handed back
    // with its size and pixels.
    for (text in GameRenderer.nativeGetMissingPlateTexts()) {
        val plate = renderPlateText(text)
        GameRenderer.nativeSetPlateText(text, plate.width, plate.height, plate.pixels)
    }
    miniMapInfo = parseMiniMapInfo(fetchMiniMapInfo())
    // The minimap's tanks, camera, image and lines are read only while the map is visible.
    if (miniMapVisible) refreshMiniMap(now)
}

private suspend fun GameController.refreshMiniMap(now: Long) = with(hudState) {
    miniMapTanks = parseMiniMapTanks(fetchMiniMapTanks())
    miniMapCamera = GameRenderer.nativeCameraPlanInfo()
    val version = GameRenderer.nativeMiniMapVersion()
    // The pixels are read again only when the renderer's version moves.
    if (version != miniMapVersion) {
        miniMapVersion = version
        miniMapImage = miniMapPixels()?.let { miniMapImage(it) }
    }
    val linesVersion = fetchMapLinesVersion()
    // Map lines follow the chat pattern: they are fetched after the last id once the version
    // changes. Entries whose second field equals the current tank id are left out.
    if (linesVersion != mapLinesVersion) {
        mapLinesVersion = linesVersion
        val me = currentTankId()
        val fresh = NativeBridge.getMapLines(lastMapLineId).mapNotNull { parseMapLine(it, now) }
        lastMapLineId = fresh.maxOfOrNull { it.first } ?: lastMapLineId
        mapLines = mapLines + fresh.filter { it.second != me }.map { it.third }
    }
    // Lines and the pending point are expired on every pass, whether or not the version moved.
    mapLines = expireMapLines(mapLines, now)
    mapPending = expireMapPoint(mapPending, now)
}

/** A name-plate text drawn white on clear, for the renderer to show over a tank. */
internal fun renderPlateText(text: String): PlateText {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f; color = android.graphics.Color.WHITE }
    // Adds two pixels of padding on each side of the measured width, since the text is drawn at x
    // 2. Text measuring 60 px gives a 64 px bitmap, and empty text still gets a width of 5.
    val width = paint.measureText(text).toInt().coerceAtLeast(1) + 4
    val height = (paint.fontSpacing.toInt()).coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Drawing at y = -ascent puts the top of the tallest glyphs at row 0.
    Canvas(bitmap).drawText(text, 2f, -paint.ascent(), paint)
    val pixels = IntArray(width * height)
    // Row-major ARGB ints with a stride of width, as PlateText carries them.
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    return PlateText(width, height, pixels)
}

/** A tap on the game view: a tank's plate shows its info; else the landscape point is used or aimed at. */
internal suspend fun GameController.onViewTap(x: Float, y: Float) {
    val tank = withContext(Dispatchers.Default) { GameRenderer.nativePickTankPlate(x, y) }
    // A non-negative result is the picked tank. If that tank has no info, nothing is shown and the
    // tap ends.
    if (tank >= 0) {
        val info = withContext(Dispatchers.Default) { loadTankInfo(tank) } ?: return
        hudState.dialog = HudDialog.Message(
            "${info.name}: life ${info.life}/${info.maxLife}, " +
                "shield ${info.shield}/${info.maxShield}, ${info.state}, " +
                "lives ${info.lives}/${info.maxLives}, score ${info.score}, " +
                "skill ${info.skill} (from ${info.startSkill}), rank ${info.rank}",
        ) { hudState.dialog = HudDialog.None }
        return
    }
    // The terrain pick is read as an "x|y" pair, and anything other than two numbers ignores the
    // tap.
    val point = pickTerrain(x, y)?.split('|')?.mapNotNull { it.toFloatOrNull() }?.takeIf { it.size == 2 } ?: return
    if (hudState.positionSelectWeapon.isNotEmpty()) {
        if (!usePosition(point[0], point[1])) notifyPlayer("Couldn't use ${hudState.positionSelectWeapon} there")
    } else {
        // With no position-select weapon armed, the tap sets the aim angle toward that point.
        hudState.angleDegrees = engineAngleFromDial(withContext(Dispatchers.Default) {
            aimAtLandscapePointAngle(point[0], point[1])
        })
    }
}

internal fun GameController.skipNow() {
    hudState.skipAllSeconds = -1
    // skipping keeps refreshGameDetails from starting another countdown while the skip is
    // submitted. finally clears it even if the submit fails or is cancelled.
    skipping = true
    scope.launch { try { submitMoveAsync(MoveType.SKIP, this@skipNow) } finally { skipping = false } }
}

internal fun GameController.sendChat(text: String) {
    scope.launch {
        // The send runs on Dispatchers.Default, and only a false result is reported.
        if (!withContext(Dispatchers.Default) { sendChatMessage(hudState.chatChannel, text) })
            notifyPlayer("Couldn't send the message")
    }
    // The composer closes at once, without waiting for the send.
    hudState.chatComposing = false
}

/** The owned weapons as a quick-select ring. */
internal fun GameController.showQuickSelect() {
    val weapons = loadOwnedWeapons()
    // The picked index is read from the list captured here, so a later change in owned weapons
    // does not shift it.
    hudState.dialog = HudDialog.ListChoice("Weapons", weapons.map { it.name }) { i ->
        hudState.dialog = HudDialog.None
        scope.launch { quickSelectWeapon(this@showQuickSelect, weapons[i]) }
    }
}

/** Owned defences that can be switched on, each activated when picked. */
internal fun GameController.showDefences() {
    val owned = ownedDefenses()
    hudState.dialog = HudDialog.ListChoice("Defences", owned.map { it.name }) { i ->
        hudState.dialog = HudDialog.None
        // A defence with no activationChange only closes the dialog.
        scope.launch { applyDefenseChange("activate", owned[i], owned[i].activationChange ?: return@launch) }
    }
}

/**
 * Menu label to command, in the order the menu shows them.
 */
private val adminCommands = listOf(
    "Kick" to AdminCommand.KICK, "Ban" to AdminCommand.BAN, "Mute" to AdminCommand.MUTE,
    "Unmute" to AdminCommand.UNMUTE, "Slap" to AdminCommand.SLAP, "Make poor" to AdminCommand.POOR,
    "Kill" to AdminCommand.KILL, "Add bot" to AdminCommand.ADD_BOT,
    "New game" to AdminCommand.NEW_GAME, "Kill all" to AdminCommand.KILL_ALL,
)

/** Host admin: a player, then a command for them. */
internal fun GameController.showAdmin() {
    scope.launch {
        val players = withContext(Dispatchers.Default) { loadPlayerEntries() }
        // A second list replaces the first once a player is picked. The picked player's name and
        // id go to runAdminCommand, with an empty final argument.
        hudState.dialog = HudDialog.ListChoice("Admin: pick a player", players.map { it.name }) { p ->
            hudState.dialog = HudDialog.ListChoice(players[p].name, adminCommands.map { it.first }) { c ->
                hudState.dialog = HudDialog.None
                val (action, command) = adminCommands[c]
                scope.launch { runAdminCommand(players[p].name, action, command, this@showAdmin, players[p].id, "") }
            }
        }
    }
}

/**
 * Each label maps to a numerator and denominator pair: "1/2x" is (1, 2) and "4x" is (4, 1).
 */
private val speeds = listOf("1/2x" to (1 to 2), "1x" to (1 to 1), "2x" to (2 to 1), "4x" to (4 to 1))

internal fun GameController.showSpeeds() {
    hudState.dialog = HudDialog.ListChoice("Game speed", speeds.map { it.first }) { i ->
        hudState.dialog = HudDialog.None
        scope.launch { applySimulationSpeed(speeds[i].second.first, speeds[i].second.second) }
    }
}
