/*
 * Holds one tank row of a public server, as built by optTanks.
 */
package com.rm.scorchdroid

data class PublicTank(
    val name: String,
    val bot: Boolean,
    val team: Int,
    val score: Int,
    val kills: Int,
    val wins: Int,
)
