package com.rm.scorchdroid

import androidx.compose.ui.graphics.Color

val SettingsAccent = Color(0xFF64B5F6)
