package com.rm.scorchdroid

/**
 * Default content type: every item shares the same (null) type.
 */
internal object ScoreHeaderNoKey : (Any?) -> Any? {
    /**
     * Ignores its argument; a null input also returns null.
     */
    override fun invoke(item: Any?) = null
}
