package com.briraro.phonecleaner

import androidx.lifecycle.ViewModelProvider
import com.briraro.phonecleaner.data.JunkScanner
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowStatFs

class ScanTest : AppHarness() {
    @Before
    fun placeFilesAndScan() {
        put("DCIM/.thumbnails/t.jpg", 10)
        put("Download/app.apk", 300)
        put("notes/old.log", 50)
        put("Photos/keep.jpg", 100)
        File(storage, "Old/Empty").mkdirs()
        put("Movies/big.mp4").also { RandomAccessFile(it, "rw").use { f -> f.setLength(JunkScanner.LARGE_FILE_BYTES) } }
        setAccess(true)
        launch()
        click("Scan for junk")
        waitFor { "Junk files" in texts() }
    }

    private val vm get() = ViewModelProvider(app.get())[MainViewModel::class.java]

    @Test
    fun scanListsJunkByCategoryWithLargeFilesUnticked() {
        val titles = listOf("Thumbnails", "Temporary files and logs", "Installer files", "Empty folders", "Large files")
        assertEquals(titles, texts().filter { it in titles })
        assertTrue(texts().containsAll(listOf("/Download/app.apk", "/Old", "/Movies/big.mp4", "Found 5 items, 100.0 MB")))
        assertFalse("/Photos/keep.jpg" in texts())
        assertTrue(enabled("Clean 4 items (360 B)"))
    }

    @Test
    fun tickingItemsAndCategoriesChangesWhatCleanCounts() {
        click("/Movies/big.mp4")
        assertTrue("Clean 5 items (100.0 MB)" in texts())
        click("Installer files")
        assertTrue("Clean 4 items (100.0 MB)" in texts())
        click("Installer files")
        click("/Movies/big.mp4")
        assertTrue("Clean 4 items (360 B)" in texts())
    }

    @Test
    fun confirmedCleanDeletesSelectedFilesAndShowsResult() {
        click("Clean 4 items (360 B)")
        assertTrue("Delete selected items?" in texts())
        ShadowStatFs.registerStats(storage, 1000, 500, 500)
        click("Delete")
        waitFor { "Done" in texts() }
        assertTrue(texts().containsAll(listOf("360 B freed", "4 items removed")))
        val paths = listOf("DCIM/.thumbnails/t.jpg", "Download/app.apk", "notes/old.log", "Old", "Photos/keep.jpg", "Movies/big.mp4")
        assertEquals(listOf(false, false, false, false, true, true), paths.map { File(storage, it).exists() })

        click("Done")
        waitFor { "2.0 MB free" in texts().joinToString() }
    }

    @Test
    fun backControlAndBackPressReturnHomeWithScanReset() {
        click("Back")
        assertTrue("Scan for junk" in texts())
        assertEquals(ScanState.Idle, vm.scan.value)
        assertTrue(vm.selected.value.isEmpty())

        click("Scan for junk")
        app.get().onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue("Scan for junk" in texts())
        assertEquals(ScanState.Idle, vm.scan.value)
    }
}
