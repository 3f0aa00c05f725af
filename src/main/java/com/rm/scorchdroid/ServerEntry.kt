package com.rm.scorchdroid

/** A public server paired with its measured ping, and whether it gave no answer. */
data class ServerEntry(
    val server: PublicServer,
    val pingMs: Int? = null,
    val noAnswer: Boolean = false,
)
