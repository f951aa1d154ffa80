package com.briraro.phonecleaner

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/**
 * The start, not a test: Robolectric stands in for the phone. It gives the device a shared-storage
 * folder with a few sample files, launches the real MainActivity, prints what the screen shows and
 * saves it as target/home.png. Run by the README's start command only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class StartExample : AppHarness() {
    @Test
    fun start() {
        put("DCIM/Camera/IMG_0001.jpg", 3_500_000)
        put("DCIM/Camera/IMG_0002.jpg", 2_800_000)
        put("Movies/clip.mp4", 24_000_000)
        put("Music/song.mp3", 6_000_000)
        put("Documents/report.pdf", 900_000)
        put("Download/old-installer.apk", 12_000_000)
        put("logs/debug.log", 40_000)
        // The phone reports a 64 GiB volume with 20 GiB free.
        ShadowStatFs.registerStats(storage, 16 * 1024 * 1024, 5 * 1024 * 1024, 5 * 1024 * 1024)
        launch()
        waitFor { "Images" in texts() }
        texts().forEach(::println)

        val view = app.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
