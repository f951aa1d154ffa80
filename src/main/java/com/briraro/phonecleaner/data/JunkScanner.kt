package com.briraro.phonecleaner.data

import android.os.Environment
import java.io.File
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Walks shared storage and groups files that look like junk by [JunkType].
 * [displayPath] turns a found path into storage-relative text for display.
 */
class JunkScanner(private val root: File = Environment.getExternalStorageDirectory()) {

    private val rootPath = root.absolutePath

    /**
     * Strips the storage root so the root itself shows as "/". With root "/storage/emulated/0",
     * "/storage/emulated/0/DCIM/a.jpg" shows as "/DCIM/a.jpg". Paths outside the root come back
     * unchanged.
     */
    fun displayPath(path: String): String =
        path.removePrefix(rootPath).ifEmpty { "/" }

    /**
     * Lowercase and with no leading slash, so "/storage/emulated/0/DCIM/Camera" becomes
     * "dcim/camera", the form that protectedDirs and the "android" check compare against.
     */
    private fun rel(f: File) = f.absolutePath.removePrefix(rootPath).trimStart('/').lowercase()

    private val protectedDirs = setOf(
        "android", "dcim", "pictures", "download", "downloads", "music",
        "movies", "documents", "alarms", "ringtones", "notifications",
        "podcasts", "audiobooks", "recordings", "dcim/camera", "dcim/screenshots", "pictures/screenshots",
    )

    private val tempExt = setOf("tmp", "temp", "log", "dmp")
    private val apkExt = setOf("apk", "apks", "xapk", "apkm")

    /** Returns the junk type for a single file, or null if it is not junk. */
    private fun classify(f: File, inThumbs: Boolean): JunkType? {
        val name = f.name
        val ext = name.substringAfterLast('.', "").lowercase()
        val size = f.length()
        return when {
            inThumbs -> JunkType.THUMBNAILS // everything inside .thumbnails is a cache
            // Size is tested before the extension, so a zero-byte .log counts as an empty file,
            // not a temp log. Zero-byte hidden files are never reported.
            size == 0L -> if (name.startsWith(".")) null else JunkType.EMPTY_FILES // skip .nomedia and friends
            ext in tempExt -> JunkType.TEMP_LOGS
            ext in apkExt -> JunkType.APKS
            // 100 MiB is 104,857,600 bytes. Only files that matched no earlier branch get here.
            size >= LARGE_FILE_BYTES -> JunkType.LARGE_FILES
            else -> null
        }
    }

    suspend fun scan(onProgress: (filesSeen: Int, currentDir: String) -> Unit): Map<JunkType, List<JunkItem>> =
        withContext(Dispatchers.IO) {
            val job = coroutineContext[Job]
            val found = JunkType.entries.associateWith { mutableListOf<JunkItem>() }
            val emptyDirs = mutableListOf<File>()
            var files = 0

            // Returns true when the directory ends up containing no real files
            // anywhere underneath it, which decides whether it becomes an
            // "empty folder" item. Something we refused to walk or could not
            // read is treated as not empty instead.
            fun walk(dir: File, inThumbs: Boolean, depth: Int): Boolean {
                // Cancellation is checked once per directory, not once per file.
                if (job != null && !job.isActive) throw CancellationException()
                // An unreadable directory returns false, so it and its parents are never flagged
                // empty.
                val children = dir.listFiles() ?: return false
                var empty = true
                for (c in children) {
                    // Never follow symlinks.
                    if (Files.isSymbolicLink(c.toPath())) { empty = false; continue }
                    if (c.isDirectory) {
                        val r = rel(c)
                        // Since rel is root-relative, this skips only the top-level Android
                        // folder. Directories at MAX_DEPTH are not entered and keep the parent
                        // non-empty.
                        if (r == "android" || depth >= MAX_DEPTH) { empty = false; continue }
                        val childInThumbs = inThumbs || c.name.equals(".thumbnails", true)
                        val childEmpty = walk(c, childInThumbs, depth + 1)
                        // Hidden dirs (.Trash, .AllShare) and protected standard
                        // folders are never flagged even when technically empty.
                        val removable = !c.name.startsWith(".") && r !in protectedDirs
                        // An empty but hidden or protected child still makes its parent non-empty.
                        if (childEmpty && removable) emptyDirs += c else empty = false
                    } else {
                        empty = false
                        // Progress is reported every 250 files, with a lowercased relative
                        // directory.
                        if (++files % 250 == 0) onProgress(files, rel(dir))
                        val type = classify(c, inThumbs) ?: continue
                        found.getValue(type) += JunkItem(c.absolutePath, c.length(), type)
                    }
                }
                return empty
            }
            walk(root, false, 0)
            onProgress(files, "")

            // Keep only the shallowest of a nested run of empty folders.
            val emptySet = emptyDirs.mapTo(HashSet()) { it.absolutePath }
            // For empty a/b/c, all three are collected, but only a is kept because b and c have an
            // empty ancestor.
            val topEmpty = emptyDirs.filter { dir ->
                generateSequence(dir.parentFile) { it.parentFile }.none { it.absolutePath in emptySet }
            }
            found.getValue(JunkType.EMPTY_FOLDERS) += topEmpty.map { JunkItem(it.absolutePath, 0L, JunkType.EMPTY_FOLDERS, isDir = true) }

            // Largest first, then by path. Empty folders are all size 0, so they end up in path
            // order. Categories with no items are dropped.
            JunkType.entries.associateWith { t ->
                found.getValue(t).sortedWith(compareByDescending<JunkItem> { it.size }.thenBy { it.path })
            }.filterValues { it.isNotEmpty() }
        }

    companion object {
        const val LARGE_FILE_BYTES = 100L * 1024 * 1024

        /** Walking this deep is never useful for cleaning and would only slow a scan down. */
        private const val MAX_DEPTH = 40
    }
}
