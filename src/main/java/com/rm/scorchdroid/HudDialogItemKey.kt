/*
 * Adapts an (index, item) key function to an index-only lookup over items.
 */
package com.rm.scorchdroid

internal class HudDialogItemKey(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
