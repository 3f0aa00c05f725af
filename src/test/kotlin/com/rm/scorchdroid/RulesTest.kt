/*
 * Plain JUnit tests of pure helpers, run without an activity. They cover slider drag and tap
 * mapping, the pipe-separated row parsers, minimap coordinate conversion, map line and point
 * expiry and placement, and the MiniJson parser. Each assertion feeds crafted input and checks
 * that bad rows, bad JSON or out-of-range values are refused or clamped.
 */
package com.rm.scorchdroid

import androidx.compose.runtime.mutableFloatStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class RulesTest {
    /**
     * Drags over a 100 px slider whose step span is the range width; from is the last pointer
     * position, anchor is the value at drag start, and the value given to the setter is returned.
     */
    private fun drag(from: Float, to: Float, anchor: Float, range: ClosedFloatingPointRange<Float>, wrap: Boolean, vertical: Boolean = false): Float {
        var value = Float.NaN
        applyAxisSliderDrag(wrap, 100f, range.endInclusive - range.start, vertical, { value = it }, range,
            mutableFloatStateOf(from), mutableFloatStateOf(anchor), to)
        return value
    }

    @Test
    fun sliderValueFromPosition() {
        // Wrapping: 5.56 px of 100 is 20 degrees, and 350 + 20 = 370 wraps to 10.
        assertEquals(10f, drag(0f, 5.5555556f, 350f, 0f..360f, wrap = true), 0.01f)
        // Going back 5.56 px gives 10 - 20 = -10, which wraps to 350.
        assertEquals(350f, drag(10f, 4.4444447f, 10f, 0f..360f, wrap = true), 0.01f)
        // Without wrap, 50 px is 45 degrees; 80 + 45 = 125 is clamped to 90.
        assertEquals(90f, drag(0f, 50f, 80f, 0f..90f, wrap = false), 0f)
        // A vertical drag of +50 px lowers the value: 10 - 45 is clamped to 0.
        assertEquals(0f, drag(50f, 100f, 10f, 0f..90f, wrap = false, vertical = true), 0f)
        var tapped = Float.NaN
        // A vertical tap 25 px from the top of 100 px gives 75% of 90, which is 67.5.
        applyAxisSliderOffset({ tapped = it }, 0f..90f, 90f, true, 100f, 25f)
        assertEquals(67.5f, tapped, 0.01f)
        // On a zero-length slider the setter is never called, so tapped keeps 67.5.
        applyAxisSliderOffset({ tapped = it }, 0f..1f, 1f, false, 0f, 25f)
        assertEquals(67.5f, tapped, 0.01f)
    }

    @Test
    fun parsersDropBadRows() {
        // Rows with a non-numeric id, and rows with too few fields, are dropped.
        assertEquals(listOf(7), parseWeaponShop(arrayOf("7|Gun|weapon|1|1|0||10|2", "x|Bad|weapon|1|1|0||1|1", "8|Short")).map { it.accessoryId })
        assertNull(parseWeaponShop(arrayOf("7|Gun|weapon|1|1|0||10|2")).single().activationChange)
        // A row of 11 fields is too short, and a non-numeric field also refuses the row.
        assertNull(parseTankInfo("a|1|2|3|4|Alive|1|1|0|0|0"))
        assertNull(parseTankInfo("a|x|2|3|4|Alive|1|1|0|0|0|1"))
        // A non-numeric colour drops the bot's row.
        assertEquals(1, parsePlayerList(arrayOf("0|Me|a.png|-1|1|1|5|1|0|100", "1|Bot|a.png|red|0|1|5|1|0|100")).size)
        // Chat text keeps every field from the fourth on, pipes included; a non-numeric first
        // field drops the row.
        assertEquals("a|b", parseChatLines(arrayOf("3|general|Me|a|b", "x|general|Me|c")).single().text)
        assertEquals("-3|0", parseFloatingLabels(arrayOf("1|2|1|1|1|0|0|-3|0", "1|2|1|1|1|0|-3")).single().text)
        assertNull(parseMiniMapInfo("0|0|256|128|256|128|0"))
        assertEquals(1, parseMiniMapTanks(arrayOf("1|2|-1|0|1", "1|2|-1|0")).size)
        assertEquals(listOf(GiftTarget(2, "B|c")), parseGiftTargets(arrayOf("2|B|c", "z|Y")))
        // An empty file name or a missing field drops the row.
        assertEquals(1, parseAmbientSounds(arrayOf("a.wav|1|1|0|0", "|1|1|0|0", "b.wav|1|1|0")).size)
        assertEquals("x|y", parsePresets(arrayOf("m|N|f.xml|x|y", "m|N||d")).single().description)
        assertNull(parseMapLine("1|0|1|2|3|4", 0L))
    }

    @Test
    fun mapMeasurementRules() {
        val info = MiniMapInfo(10f, 20f, 200f, 100f, 220f, 140f, 0, 0)
        val (u, v) = landscapeToPlanFraction(60f, 90f, info)
        // Converting to plan fractions and back returns the original point.
        val (x, y) = planFractionToLandscape(u, v, info)
        assertEquals(60f, x, 0.01f)
        assertEquals(90f, y, 0.01f)
        // North is at the top of the plan, as the plan image and the taps have it.
        assertEquals(kPlanInsetFraction to 0.2890625f, landscapeToPlanFraction(10f, 120f, info))
        val line = MapLine(0f, 0f, 1f, 1f, 0, 1000L)
        val lines = listOf(line)
        // Before expiry the same list instance comes back; at exactly kMapLineLifeMillis the line
        // is gone.
        assertSame(lines, expireMapLines(lines, 1000L + kMapLineLifeMillis - 1))
        assertEquals(emptyList<MapLine>(), expireMapLines(lines, 1000L + kMapLineLifeMillis))
        assertNull(expireMapPoint(MapPoint(0f, 0f, 1000L), 1000L + kMapLineLifeMillis))
        // The first point only waits as pending; the second completes a line stamped with its own
        // time and clears the pending point; a third starts a new pending point.
        val (pending, drawn) = placeMapPoint(null, 1f, 2f, 0, 5L)
        val (cleared, second) = placeMapPoint(pending, 3f, 4f, 0, 6L)
        assertEquals(MapLine(1f, 2f, 3f, 4f, 0, 6L), second)
        assertNull(drawn)
        assertEquals(MapPoint(7f, 8f, 7L) to null, placeMapPoint(cleared, 7f, 8f, 0, 7L))
    }

    @Test
    fun miniJsonReadsTheServerListShapes() {
        val doc = MiniJson("""{"a": [1, -2.5, "x\"\u0041", true, null], "b": {}}""").parseDocument() as Map<*, *>
        assertEquals(listOf(1L, -2.5, "x\"A", true, null), doc["a"])
        assertEquals(emptyMap<String, Any?>(), doc["b"])
        // An unclosed object, a trailing comma, a missing colon, trailing content and an unclosed
        // string each make parsing fail.
        for (bad in listOf("{", "[1,]", "{\"a\" 1}", "1 2", "\"open")) {
            assertEquals(bad, true, runCatching { MiniJson(bad).parseDocument() }.isFailure)
        }
    }
}
