package com.briraro.phonecleaner.data

/**
 * Cleaner's freed total uses on-disk length at deletion, not this size.
 */
data class JunkItem(
    val path: String,
    val size: Long,
    val type: JunkType,
    /** true when this entry is a directory (deleted recursively, only when it holds no files) */
    val isDir: Boolean = false
)
