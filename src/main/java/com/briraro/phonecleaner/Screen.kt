package com.briraro.phonecleaner

/**
 * Internal, so MainActivity.kt, which switches between these two screens, can refer to them.
 */
internal enum class Screen { HOME, SCAN }
