/*
 * Deletes junk entries on the IO dispatcher, plain files before directories, so directories
 * emptied by the first pass can then be removed. A directory is removed only when no file remains
 * anywhere under it. Paths of deleted files go to the media scanner.
 */
package com.briraro.phonecleaner.data

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes junk and rescans the deleted file paths so the media library
 * drops them.
 */
object Cleaner {

    /**
     * removed also counts entries that were already missing, while freed sums only the sizes of
     * files deleted by this call.
     */
    data class Result(val removed: Int, val freed: Long, val failed: Int)

    suspend fun delete(
        ctx: Context,
        items: List<JunkItem>
    ): Result = withContext(Dispatchers.IO) {
        var removed = 0
        var failed = 0
        var freed = 0L

        val touched = mutableListOf<String>()

        // 1) files first
        for (item in items.filter { !it.isDir }) {
            val f = File(item.path)
            if (!f.exists()) { removed++; continue }
            // The size is read before deleting because a deleted file reports a length of zero.
            val sz = f.length()
            when {
                f.isFile && f.delete() -> {
                    removed++; freed += sz; touched += item.path
                }
                else -> failed++
            }
        }

        // 2) directories, deepest first; only delete ones without files
        val dirs = items.filter { it.isDir }
            .sortedByDescending { it.path.length }
        /**
         * Longest path first puts children before parents, e.g. /a/b (4 chars) before /a (2).
         */
        for (dir in dirs) {
            val f = File(dir.path)
            if (!f.exists()) { removed++; continue }
            // The walk covers nested subdirectories, so a single file at any depth makes this
            // directory count as failed.
            val hasFiles = f.walkTopDown().any { it.isFile }
            if (!hasFiles && f.deleteRecursively()) removed++ else failed++
        }

        if (touched.isNotEmpty()) {
            MediaScannerConnection.scanFile(ctx, touched.toTypedArray(), null, null)
        }
        Result(removed, freed, failed)
    }
}
