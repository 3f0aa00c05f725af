package com.rm.scorchdroid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun GameController.settleGiftMoney(
  target: GiftTarget,
  amount: Int,
) {
  // Read before sending, so the poll below can tell when the native side has applied the gift.
  val before = withContext(Dispatchers.Default) { moneyBefore() }
  val sent = withContext(Dispatchers.Default) { NativeBridge.giftMoney(target.playerId, amount) }
  if (!sent) {
    notifyPlayer("Couldn't send that money")
  }
  // Return to the shop whether or not the gift went through.
  showWeaponShop()
  if (!sent) return
  notifyPlayer("Sent $$amount to ${target.name}")
  // Poll the money snapshot until it moves, then refresh the open shop with the new value and entries.
  // Gives up after 34 tries, 120 ms apart.
  repeat(34) {
    // If the value never changes within about 4.1 s (34 × 120 ms), the shop keeps its old numbers.
    delay(120L)
    val after = withContext(Dispatchers.Default) { moneyNow() }
    if (after != before) {
      // Only updates the shop if it is still the open dialog.
      val fresh = withContext(Dispatchers.Default) { weaponShopEntries() }
      (hudState.dialog as? HudDialog.Shop)?.settle(0, after, fresh)
      return
    }
  }
}
