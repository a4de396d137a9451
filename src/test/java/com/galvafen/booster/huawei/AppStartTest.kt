/*
 * Starts the app from its launcher under Robolectric and checks that the start halts at the tamper
 * dialog with its exact texts. It also checks that TestHost.describe gives a non-empty result for
 * the screen.
 */
package com.galvafen.booster.huawei

import com.galvafen.booster.huawei.ui.SplashActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    /** Under the test's own certificate the signature check fails: the tamper dialog stops the start. */
    @Test
    fun startStopsAtTheTamperDialog() {
        // Robolectric has already created the manifest's application class before the test body
        // runs.
        assertTrue(RuntimeEnvironment.getApplication() is AppLoader)
        MMKV.defaultMMKV().encode("started", true) // AppLoader initialised the store

        val activity = TestHost.startLauncher()
        assertTrue(activity is SplashActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = TestHost.visibleTexts(dialog.window!!.decorView)
        // List equality means any extra visible text or a changed order fails the test.
        assertEquals(listOf("检测到您的安装包异常,请联系客服获取正版安装包.", "退出应用", "联系客服"), texts)
        assertTrue(TestHost.describe(activity, File("target/test-screens/start.png")).isNotEmpty())
    }
}
