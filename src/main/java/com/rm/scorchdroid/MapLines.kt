package com.rm.scorchdroid

/** Map measurement line time to live, in milliseconds. */
const val kMapLineLifeMillis = 3_000L

// ------------------------------------------------------------------
// Map measurement: pure geometry and lifetime of precise taps on the map plan.
//
// Tap to line flow. A tap sets the first point; the next tap completes a
// straight line between them. A third tap starts again at a new first point.
// Lines and pending points fade over [kMapLineLifeMillis] and then clear.
// ------------------------------------------------------------------

/** The plan image keeps this fraction of its size as margin on each side. */
const val kPlanInsetFraction = 0.078125f

/** Fold a precise landscape tap into the measurement: with no pending point the
 *  tap becomes the pending first point; otherwise it completes the line from the
 *  pending point and clears it. Returns the new pending first point and the new
 *  line to draw, if any. */
fun placeMapPoint(
    pending: MapPoint?,
    x: Float,
    y: Float,
    colorArgb: Int,
    nowMillis: Long
): Pair<MapPoint?, MapLine?> {
    return if (pending == null) {
        MapPoint(x, y, nowMillis) to null
    } else {
        // Clearing the pending point makes a third tap start a new line. The line's fade counts
        // from this second tap.
        null to MapLine(pending.x, pending.y, x, y, colorArgb, nowMillis)
    }
}

/** 1 (fresh) down to 0 (expired) fade for a line placed at [atMillis]. */
fun mapLineAlpha(atMillis: Long, nowMillis: Long): Float =
    (1f - (nowMillis - atMillis) / kMapLineLifeMillis.toFloat()).coerceIn(0f, 1f)

/** Drop lines older than [kMapLineLifeMillis]. */
fun expireMapLines(lines: List<MapLine>, nowMillis: Long): List<MapLine> {
    // Returns the same list when nothing has expired, and copies only once an expired line is
    // found.
    for (line in lines) {
        // An age of exactly kMapLineLifeMillis counts as expired.
        if (nowMillis - line.atMillis < kMapLineLifeMillis) continue
        return buildList {
            for (candidate in lines) {
                if (nowMillis - candidate.atMillis < kMapLineLifeMillis) add(candidate)
            }
        }
    }
    return lines
}

/** Drop a pending first point once it has aged out. */
fun expireMapPoint(pending: MapPoint?, nowMillis: Long): MapPoint? =
    if (pending != null && nowMillis - pending.atMillis < kMapLineLifeMillis) pending else null

/** Convert a landscape arena world point to the plan image's normalized
 *  fraction. */
fun landscapeToPlanFraction(
    x: Float,
    y: Float,
    info: MiniMapInfo
): Pair<Float, Float> {
    // The larger arena side spans the plan body and the shorter side is centred. For example, with
    // an arena of 100×50 at the origin, scale is 100 and body is 0.84375, so x = 50 gives u = 0.5.
    val scale = maxOf(info.arenaWidth, info.arenaHeight)
    // A zero-size arena maps every point to the origin.
    if (scale <= 0f) return 0f to 0f
    val body = 1f - 2f * kPlanInsetFraction
    val u = ((x - info.arenaX + (scale - info.arenaWidth) / 2f) * body / scale) +
        kPlanInsetFraction
    val vNorth = ((info.arenaY + info.arenaHeight - y + (scale - info.arenaHeight) / 2f) *
        body / scale) + kPlanInsetFraction
    // vNorth already runs down from the north edge, where world y is largest.
    return u to vNorth
}

/** Convert a point in the plan image (normalized, v down from the north edge) to landscape arena
 *  world coordinates. The inverse of [landscapeToPlanFraction] (same scale and margins). */
fun planFractionToLandscape(
    u: Float,
    v: Float,
    info: MiniMapInfo
): Pair<Float, Float> {
    val scale = maxOf(info.arenaWidth, info.arenaHeight)
    if (scale <= 0f) return 0f to 0f
    val body = 1f - 2f * kPlanInsetFraction
    val x = (u - kPlanInsetFraction) / body * scale + info.arenaX -
        (scale - info.arenaWidth) / 2f
    val y = info.arenaY + info.arenaHeight +
        (scale - info.arenaHeight) / 2f - (v - kPlanInsetFraction) / body * scale
    return x to y
}
