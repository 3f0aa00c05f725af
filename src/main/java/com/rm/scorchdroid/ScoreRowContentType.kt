package com.rm.scorchdroid

internal class ScoreRowContentType(
    private val contentType: ((item: Any) -> Any?),
    private val items: List<PlayerEntry>
) : Function1<Int, Any?> {
    /**
     * Content type depends only on the entry, never on its index.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
