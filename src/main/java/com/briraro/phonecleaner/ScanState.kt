package com.briraro.phonecleaner

import com.briraro.phonecleaner.data.Cleaner
import com.briraro.phonecleaner.data.JunkItem
import com.briraro.phonecleaner.data.JunkType

sealed interface ScanState {
    data object Idle : ScanState
    data class Scanning(val files: Int, val folder: String) : ScanState
    data class Results(val groups: Map<JunkType, List<JunkItem>>) : ScanState {
        /**
         * Flattened once per Results instance and reused on later reads.
         */
        val all: List<JunkItem> by lazy { groups.values.flatten() }

        /** The found items whose paths are in [selected]: what the clean button counts and deletes. */
        fun chosen(selected: Set<String>): List<JunkItem> = all.filter { it.path in selected }
    }
    data object Cleaning : ScanState
    data class Done(val result: Cleaner.Result) : ScanState
}
