package com.rm.scorchdroid

// Move type codes.
object MoveType {
    /**
     * Plain Int constants, not an enum, so nothing rejects an undefined code.
     */
    const val RESIGN = 2
    const val SKIP = 3
    const val FINISHED_BUY = 4
}
