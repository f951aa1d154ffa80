/*
 * Holds one process-wide unlock flag in a StateFlow, so observers see each change and feature
 * checks read the current value.
 */
package com.briraro.phonecleaner.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Pro unlock state.
 */
object Pro {
    private val _unlocked = MutableStateFlow(false)
    val unlocked: StateFlow<Boolean> = _unlocked

    /**
     * Ignores the feature, so every one shares the flag.
     */
    fun has(feature: ProFeature): Boolean = _unlocked.value

    /** Sets the unlock state. */
    internal fun setUnlocked(value: Boolean) {
        _unlocked.value = value
    }
}
