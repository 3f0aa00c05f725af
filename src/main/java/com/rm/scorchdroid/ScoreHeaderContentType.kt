/*
 * Looks up the item at an index and returns contentType applied to it.
 */
package com.rm.scorchdroid

internal class ScoreHeaderContentType(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
