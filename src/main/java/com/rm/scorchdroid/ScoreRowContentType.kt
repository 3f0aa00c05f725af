/*
 * Index-based content type for score rows: it fetches the PlayerEntry, then applies contentType.
 */
package com.rm.scorchdroid

internal class ScoreRowContentType(
    private val contentType: ((item: Any) -> Any?),
    private val items: List<PlayerEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
