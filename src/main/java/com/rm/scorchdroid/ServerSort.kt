package com.rm.scorchdroid

/** Sort order for the server list, with its display label. */
enum class ServerSort(val label: String) {
    /**
     * Declaration order sets each ordinal and the order of entries.
     */
    PLAYERS("Players"),
    PING("Ping"),
    NAME("Name"),
}
