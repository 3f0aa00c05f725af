package com.rm.scorchdroid

/**
 * Fields are read-only: change one with copy; equality compares all twelve fields.
 */
data class TankInfo(
    val name: String,
    val life: Int,
    val maxLife: Int,
    val shield: Int,
    val maxShield: Int,
    val state: String,
    val lives: Int,
    val maxLives: Int,
    val score: Int,
    val skill: Int,
    val startSkill: Int,
    val rank: Int
)
