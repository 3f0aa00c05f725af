/*
 * Click handler that marks its entry's server as selected in the shared state.
 */
package com.rm.scorchdroid

internal class ServerBrowserListRowClick(
    private val state: ServerBrowserState,
    private val entry: ServerEntry,
) : () -> Unit {
    override fun invoke() {
        state.selectedKey = key(entry.server)
    }
}
