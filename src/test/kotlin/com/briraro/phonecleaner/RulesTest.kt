package com.briraro.phonecleaner

import com.briraro.phonecleaner.data.Cleaner
import com.briraro.phonecleaner.data.JunkItem
import com.briraro.phonecleaner.data.JunkScanner
import com.briraro.phonecleaner.data.JunkType
import com.briraro.phonecleaner.data.StorageRepository
import com.briraro.phonecleaner.data.StorageSummary
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment

/** The rules under the jobs: what the scanner counts as junk, what the cleaner removes, how storage is summed. */
class RulesTest : AppHarness() {
    @get:Rule val outside = TemporaryFolder()

    private val scanner by lazy { JunkScanner(storage) }

    private fun scan(): Map<JunkType, List<String>> =
        runBlocking { scanner.scan { _, _ -> } }.mapValues { (_, items) -> items.map { scanner.displayPath(it.path) } }

    private fun sized(path: String, size: Long) = put(path).also { RandomAccessFile(it, "rw").use { f -> f.setLength(size) } }

    @Test
    fun scannerClassifiesFiles() {
        put("DCIM/.thumbnails/a.jpg", 10)
        put("a.tmp", 5)
        put("logs/b.log", 6)
        put("c.apk", 7)
        put("empty.txt")
        put("zero.log")
        put(".nomedia")
        put("keep.jpg", 8)
        sized("big.bin", JunkScanner.LARGE_FILE_BYTES)
        sized("almost.bin", JunkScanner.LARGE_FILE_BYTES - 1)
        assertEquals(
            mapOf(
                JunkType.THUMBNAILS to listOf("/DCIM/.thumbnails/a.jpg"),
                JunkType.TEMP_LOGS to listOf("/logs/b.log", "/a.tmp"),
                JunkType.APKS to listOf("/c.apk"),
                JunkType.EMPTY_FILES to listOf("/empty.txt", "/zero.log"),
                JunkType.LARGE_FILES to listOf("/big.bin"),
            ).toList(),
            scan().toList(),
        )
    }

    @Test
    fun emptyFolderRules() {
        File(storage, "a/b/c").mkdirs()
        File(storage, ".Trash").mkdirs()
        File(storage, "Download").mkdirs()
        File(storage, "DCIM/Camera").mkdirs()
        File(storage, "Android/data/x").mkdirs()
        put("p/keep.txt", 1)
        File(storage, "p/q").mkdirs()
        Files.createSymbolicLink(File(storage, "s").apply { mkdirs() }.toPath().resolve("link"), outside.newFolder().toPath())
        assertEquals(mapOf(JunkType.EMPTY_FOLDERS to listOf("/a", "/p/q")), scan())
    }

    @Test
    fun cleanerRemovesFilesAndOnlyFoldersWithoutFiles() {
        val log = put("x.log", 40)
        val full = put("full/keep.txt", 1)
        val empty = File(storage, "e/f").apply { mkdirs() }.parentFile!!
        val items = listOf(
            JunkItem(log.path, 40, JunkType.TEMP_LOGS),
            JunkItem(File(storage, "gone.tmp").path, 9, JunkType.TEMP_LOGS),
            JunkItem(full.parent!!, 0, JunkType.EMPTY_FOLDERS, isDir = true),
            JunkItem(empty.path, 0, JunkType.EMPTY_FOLDERS, isDir = true),
        )
        val result = runBlocking { Cleaner.delete(RuntimeEnvironment.getApplication(), items) }
        assertEquals(Cleaner.Result(removed = 3, freed = 40, failed = 1), result)
        assertEquals(listOf(false, true, false), listOf(log, full, empty).map { it.exists() })
    }

    @Test
    fun storageIsSummedByKindOnlyWithAccess() {
        put("DCIM/a.jpg", 1000)
        put("Movies/b.MP4", 2000)
        put("Music/c.mp3", 3000)
        put("Documents/d.pdf", 4000)
        put("x.bin", 500)
        Files.createSymbolicLink(File(storage, "link.jpg").toPath(), outside.newFile().apply { writeBytes(ByteArray(7000)) }.toPath())
        val ctx = RuntimeEnvironment.getApplication()
        val used = 600L * 4096
        assertEquals(
            StorageSummary(1000L * 4096, used, 400L * 4096, 1000, 2000, 3000, 4000, used - 10000, true),
            StorageRepository.load(ctx, true),
        )
        assertEquals(StorageSummary(1000L * 4096, used, 400L * 4096), StorageRepository.load(ctx, false))
    }
}
