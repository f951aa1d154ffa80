package com.briraro.phonecleaner

import android.content.Intent
import android.net.Uri
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.briraro.phonecleaner.data.Pro
import com.briraro.phonecleaner.data.ProFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppHarness() {

    private fun nextIntent(): Intent = shadowOf(app.get()).nextStartedActivity

    @Test
    fun homeWithoutAccessShowsAccessCardAndDisabledScan() {
        setAccess(false)
        launch()
        assertTrue(texts().containsAll(listOf("Phone Cleaner", "Storage", "Storage access needed", "App caches")))
        assertFalse(enabled("Scan for junk"))
    }

    @Test
    fun accessButtonOpensAllFilesScreenAndGrantedAccessEnablesScan() {
        setAccess(false)
        launch()
        click("Grant access")
        val intent = nextIntent()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.action)
        assertEquals(Uri.parse("package:com.briraro.phonecleaner"), intent.data)

        setAccess(true)
        app.pause().resume()
        waitFor { "Storage access needed" !in texts() }
        assertTrue(enabled("Scan for junk"))
    }

    @Test
    fun cacheButtonOpensClearCacheWithAccessAndStorageSettingsWithout() {
        setAccess(true)
        launch()
        click("Clear app caches")
        assertEquals(StorageManager.ACTION_CLEAR_APP_CACHE, nextIntent().action)

        setAccess(false)
        app.pause().resume()
        waitFor { "Open storage settings" in texts() }
        click("Open storage settings")
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, nextIntent().action)
    }

    @Test
    fun footerLinkOpensWebsite() {
        launch()
        val link = nodes().single {
            SemanticsProperties.InvisibleToUser in it.config && SemanticsActions.OnClick in it.config
        }
        link.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.get().getString(R.string.website_url), intent.dataString)
    }

    @Test
    fun storageCardShowsSizesOfPlacedFiles() {
        setAccess(true)
        put("DCIM/a.jpg", 2048)
        put("Movies/b.mp4", 3072)
        put("Music/c.mp3", 1024)
        put("Documents/d.pdf", 5120)
        launch()
        waitFor { "Images" in texts() }
        // Legend: images, videos, audio, documents, then other (used 2,457,600 bytes less 11 KiB).
        val legend = texts().dropWhile { it != "Images" }.take(10)
        assertEquals(listOf("Images", "2.0 KB", "Videos", "3.0 KB", "Audio", "1.0 KB", "Documents", "5.0 KB", "Other", "2.3 MB"), legend)
        assertTrue("2.3 MB used of 3.9 MB, 1.6 MB free" in texts())
    }

    @Test
    fun proFeaturesStayLocked() {
        launch()
        assertTrue(ProFeature.entries.none { Pro.has(it) })
    }
}
