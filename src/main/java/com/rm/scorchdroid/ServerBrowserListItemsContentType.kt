/*
 * Adapts a per-entry content-type function to the index-based form a lazy list asks for.
 */
package com.rm.scorchdroid

internal class ServerBrowserListItemsContentType(
    private val contentType: (ServerEntry) -> Any?,
    private val items: List<ServerEntry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
