/*
 * Reports a null content type for every index of items.
 */
package com.rm.scorchdroid

internal class HudDialogItemType(
    private val items: List<String>

) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
