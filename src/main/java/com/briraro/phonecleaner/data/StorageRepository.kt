package com.briraro.phonecleaner.data

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/** Shared storage use in bytes; the five categories are only filled when [breakdownKnown]. */
data class StorageSummary(
    val total: Long,
    val used: Long,
    val free: Long,
    val images: Long = 0,
    val videos: Long = 0,
    val audio: Long = 0,
    val documents: Long = 0,
    val other: Long = 0,
    val breakdownKnown: Boolean = false,
)

/** Measures shared storage and, with access, sums its files by kind. */
object StorageRepository {

    private val images = setOf("jpg", "jpeg", "png", "gif", "webp", "heic", "heif", "bmp", "dng")
    private val videos = setOf("mp4", "mkv", "webm", "3gp", "mov", "avi", "m4v", "ts")
    private val audio = setOf("mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "opus", "amr", "mid")
    private val documents = setOf(
        "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "txt", "rtf", "csv", "epub",
    )

    fun load(ctx: Context, hasAccess: Boolean): StorageSummary {
        val root = Environment.getExternalStorageDirectory()
        val stat = StatFs(root.path)
        val total = stat.totalBytes
        val free = stat.availableBytes
        val used = total - free
        if (!hasAccess) return StorageSummary(total, used, free)

        val sums = LongArray(4)
        // walkFileTree does not follow symbolic links; unreadable entries are skipped.
        Files.walkFileTree(root.toPath(), object : SimpleFileVisitor<Path>() {
            override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                if (attrs.isRegularFile) {
                    val ext = file.fileName.toString().substringAfterLast('.', "").lowercase()
                    val kind = when (ext) {
                        in images -> 0
                        in videos -> 1
                        in audio -> 2
                        in documents -> 3
                        else -> -1
                    }
                    if (kind >= 0) sums[kind] += attrs.size()
                }
                return FileVisitResult.CONTINUE
            }

            override fun visitFileFailed(file: Path, exc: IOException) = FileVisitResult.CONTINUE
        })
        val other = (used - sums.sum()).coerceAtLeast(0)
        return StorageSummary(total, used, free, sums[0], sums[1], sums[2], sums[3], other, true)
    }
}
