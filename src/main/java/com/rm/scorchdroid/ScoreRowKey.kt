/*
 * Index-based key for score rows: it applies key to the PlayerEntry at index.
 */
package com.rm.scorchdroid

internal class ScoreRowKey(
    private val key: (item: Any) -> Any,
    private val items: List<PlayerEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
