/*
 * Robolectric tests of the weapon shop during the buying phase of a quick duel. They cover buying,
 * refusals when money is short, passive items, weapon selection, defences with their keys, money
 * gifts, and the end of buying. Every read of a shop row goes back to the engine, so each
 * assertion sees the state after the engine has applied the last action.
 */
package com.rm.scorchdroid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ShopTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val c get() = rule.activity.controller

    /**
     * Parses the shop afresh from the engine on each call, never from a cached copy.
     */
    private fun entry(name: String) = parseWeaponShop(NativeBridge.getWeaponShop()).first { it.name == name }

    /** Buys [names] through the shop dialog, waiting for each purchase to show. */
    private fun buy(vararg names: String) {
        rule.walk("Shop", shown = "Weapon shop")
        for (name in names) {
            // Shop buttons read "name  $price", with two spaces.
            rule.tap("$name  $${entry(name).price}")
            rule.settle { entry(name).isOwned }
        }
    }

    @Test
    fun buySelectActivateAndPassiveItems() {
        rule.startQuickDuel()
        buy("Missile", "Armor")
        rule.settle { rule.onAllNodesWithTextExists("Weapon shop - $5625") }
        // Nuke costs more than the 5625 left, so the money stays the same.
        rule.tap("Nuke  $12000")
        assertEquals(5625, loadMoney())
        // Armor is passive, so tapping an owned one only shows a toast.
        rule.tap("Armor  $2500  (owned 1)")
        assertEquals("Armor can't be fired, it works on its own", latestToast())
        rule.walk("Missile  $1875  (owned 5)", shown = "Missile")
        assertTrue(entry("Missile").isCurrentWeapon)
        // Selecting an owned weapon closes the shop dialog.
        assertTrue(c.hudState.dialog is HudDialog.None)
        // Marks Nuke as owned in the entry only; the engine refuses to select it.
        c.scope.launch { c.chooseShopWeapon(entry("Nuke").copy(isOwned = true)) }
        rule.settle(300)
        assertEquals("Couldn't select Nuke", latestToast())
    }

    @Test
    fun defencesAndTheirKeys() {
        // Start money is raised for this duel alone, then reset so later tests start with the
        // default.
        NativeBridge.setSetupOption("Start money", "20000")
        rule.startQuickDuel()
        NativeBridge.resetSetupOptions()
        buy("Shield", "Heavy Shield", "Battery", "Parachute")
        rule.tap("Close")
        // Defence keys during buying change nothing: no defence is active and the battery count
        // stays at 2.
        c.useDefenseKey(AccessoryType.SHIELD)
        c.useDefenseKey(AccessoryType.BATTERY)
        rule.settle(300)
        assertEquals("None", NativeBridge.getActiveDefenses())
        assertEquals(2, entry("Battery").count)
        rule.walk("Defences", "Shield", shown = "Defences: Shield 100")
        rule.walk("Defences", "Parachute", shown = "Defences: Shield 100, Parachutes")
        rule.walk("Lower shield", "Parachutes off", shown = "Defences: None")
        // A shield that is already lowered can't be lowered again.
        rule.tap("Lower shield")
        assertEquals("Couldn't lower the shield", latestToast())
    }

    @Test
    fun giftMoneyAndARefusedGift() {
        rule.startQuickDuel()
        // Two gifts of $5000 empty the wallet, so the third gift is refused.
        rule.walk("Shop", "Gift money...", "Bot 1", "$5000", shown = "Weapon shop - $5000")
        assertEquals("Sent $5000 to Bot 1", latestToast())
        rule.walk("Gift money...", "Bot 1", "$5000", shown = "Weapon shop - $0")
        rule.walk("Gift money...", "Bot 1", "$500", shown = "Weapon shop")
        assertEquals("Couldn't send that money", latestToast())
    }

    @Test
    fun finishBuyingOffersAutoDefenseThenBuyingIsOver() {
        rule.startQuickDuel()
        buy("Auto Defense", "Parachute")
        rule.tap("Close")
        // With Auto Defense owned, finishing buying first offers the defences, and Parachute is
        // activated there.
        rule.walk("Finish buying", "Parachute", shown = "Done")
        assertEquals("Parachutes", NativeBridge.getActiveDefenses())
        rule.walk("Done", shown = "Your turn")
        // Once the round runs, the shop refuses purchases.
        rule.walk("Shop", "Missile  $1875", shown = "You can only buy weapons between rounds.")
    }
}
