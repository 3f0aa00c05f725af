/*
 * Click callback that forwards a fixed index to a ListChoice dialog's onSelect.
 */
package com.rm.scorchdroid

internal class ListChoiceOnSelect(private val dialog: HudDialog, private val index: Int) :
    () -> Unit {
    override fun invoke() {
        (dialog as HudDialog.ListChoice).onSelect(index)
    }
}
