package com.rm.scorchdroid

import androidx.compose.ui.input.key.Key

const val GROUP_ARMS = "Weapons and defences"
const val GROUP_AIM = "Aiming"
const val GROUP_CAMERA = "Camera"
const val GROUP_OTHER = "Other"

// Shorthands for plain bindings without modifier keys
private fun keys(a: Key): List<KeyBinding> = listOf(KeyBinding(a))
/**
 * Each key becomes its own binding, kept in argument order; these overloads take at most four
 * keys.
 */
private fun keys(a: Key, b: Key): List<KeyBinding> = listOf(KeyBinding(a), KeyBinding(b))
private fun keys(a: Key, b: Key, c: Key): List<KeyBinding> = listOf(KeyBinding(a), KeyBinding(b), KeyBinding(c))
private fun keys(a: Key, b: Key, c: Key, d: Key): List<KeyBinding> =
    listOf(KeyBinding(a), KeyBinding(b), KeyBinding(c), KeyBinding(d))
