package com.briraro.phonecleaner

import android.app.AppOpsManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * Test helpers: a shared-storage folder on the device, the user's all-files access, and reading
 * and tapping the Compose screens of the real MainActivity through their semantics.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var storage: File
    lateinit var app: ActivityController<MainActivity>

    @Before
    fun setUpStorage() {
        // A new folder for each test: the device's external folders outlive a test.
        storage = ShadowEnvironment.addExternalDir("shared-${System.nanoTime()}")
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        // 1000 blocks of 4 KiB, 400 of them free.
        ShadowStatFs.registerStats(storage, 1000, 400, 400)
    }

    fun put(path: String, size: Int = 0): File =
        File(storage, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    fun setAccess(granted: Boolean) {
        val ctx = RuntimeEnvironment.getApplication()
        shadowOf(ctx.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, ctx.applicationInfo.uid, ctx.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
        )
    }

    fun launch() {
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { texts().isNotEmpty() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Lets the main looper and the app's background work run until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out; the screen shows ${texts()}")
    }

    fun nodes(): List<SemanticsNode> {
        val roots = mutableListOf<View>(app.get().window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { roots += it.window!!.decorView }
        val found = mutableListOf<SemanticsNode>()
        fun addNodes(n: SemanticsNode) { found += n; n.children.forEach(::addNodes) }
        fun walk(v: View) {
            if (v is ViewRootForTest) addNodes(v.semanticsOwner.rootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots.forEach(::walk)
        return found
    }

    fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun node(text: String) = nodes().firstOrNull { text in it.texts() } ?: throw AssertionError("no '$text' in ${texts()}")

    fun enabled(text: String) = !node(text).config.contains(SemanticsProperties.Disabled)

    fun click(text: String) {
        node(text).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
