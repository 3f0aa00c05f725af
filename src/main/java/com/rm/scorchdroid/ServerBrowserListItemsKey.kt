/*
 * Maps a list index to its entry's key through the given key function.
 */
package com.rm.scorchdroid

internal class ServerBrowserListItemsKey(private val key: (ServerEntry) -> Any, private val items: List<ServerEntry>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
