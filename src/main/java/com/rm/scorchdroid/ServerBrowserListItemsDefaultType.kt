/*
 * Content-type function that returns null for every item.
 */
package com.rm.scorchdroid

internal object ServerBrowserListItemsDefaultType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
