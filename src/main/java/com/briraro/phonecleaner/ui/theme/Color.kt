package com.briraro.phonecleaner.ui.theme

import androidx.compose.ui.graphics.Color

/** Storage ring colours: one per category arc, plus the ring's empty track. */
val xcpCyan = Color(0xFF00A7C4)
val xcpAccent = Color(0xFF2F6FEB)
val xcpAmber = Color(0xFFF2A516)
val xcpViolet = Color(0xFF8E5BD9)
val xcpGrey = Color(0xFF8A94A6)
val xcpSurfaceHi = Color(0xFFE3E8EF)
