package com.briraro.phonecleaner

/**
 * Private, so only this file can refer to these two screens.
 */
private enum class Screen { HOME, SCAN }
