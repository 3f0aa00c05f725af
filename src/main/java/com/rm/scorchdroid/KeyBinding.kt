package com.rm.scorchdroid

import androidx.compose.ui.input.key.Key

/** One hardware key bound to an action. */
data class KeyBinding(val key: Key)
