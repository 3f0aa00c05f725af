package com.rm.scorchdroid

/**
 * Default content type: every score row shares the same (null) type.
 */
internal object ScoreRowNoKey : (Any?) -> Any? {
    /**
     * The item is ignored, so any value, including null, gives null.
     */
    override fun invoke(item: Any?) = null
}
