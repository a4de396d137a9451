/*
 * Walks the line list, the routing-mode screen and the per-app proxy list under Robolectric on a
 * 360×800 dp screen. The open helper clicks a home button, stops home, and builds the activity
 * home started from the same intent. After that screen closes, home is restarted and resumed, so
 * its labels are read again from the SETTING MMKV store, which the tests also read directly. One
 * test starts ProxyService first, to check that changes are refused while connected.
 */
package com.galvafen.booster.huawei

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.service.ProxyService
import com.galvafen.booster.huawei.ui.AppActivity
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.LineActivity
import com.galvafen.booster.huawei.ui.ModeActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import proxy.ProxyManager

/** The line list, the mode screen and the per-app list, opened from home as the user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LinesAndModesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up on each access, in multi-process mode, so reads see what the screens wrote.
     */
    private val settings get() = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)

    @After
    fun settle() = TestHost.settle()

    private fun home(): ActivityController<HomeActivity> {
        TestHost.loginAs()
        return TestHost.startHome()
    }

    private fun open(home: ActivityController<HomeActivity>, button: android.view.View): ActivityController<*> {
        button.performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        // Home is paused and stopped as when covered, so the later restart().resume() goes through
        // its return path.
        home.pause().stop()
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup()
    }

    private fun lineRows(activity: LineActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.lv_line)
        // Waits until the adapter holds three lines and all three rows are laid out, since rows
        // are clicked by position.
        TestHost.await { list.adapter?.itemCount == 3 && list.childCount == 3 }
        return list
    }

    private fun dialogTexts() = TestHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun chosenLineShowsOnHomeAndAnUnusableLineIsIgnored() {
        val home = home()
        val lines = open(home, home.get().binding.layoutHome.tvLine)
        val list = lineRows(lines.get() as LineActivity)
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.tv_delay).text.startsWith("延时 "))
        list.getChildAt(1).performClick() // 日本 01
        // Clicking this row after the second leaves the second as the choice, because this line is
        // under maintenance.
        list.getChildAt(2).performClick() // 美国 01 (维护中): not usable
        lines.pause().stop().destroy()
        home.restart().resume()
        assertEquals("日本 01", home.get().binding.layoutHome.tvLine.text.toString())
        // Written by the line list's MMKV instance, read back as a Parcelable through another of the same id.
        assertEquals(18102, settings.decodeParcelable("pref_per_line", Line::class.java, null)!!.linePort)
    }

    @Test
    fun modeIsStoredAndLabelFollowsWhenNotConnected() {
        val home = home()
        assertEquals("全部加速", home.get().binding.layoutHome.tvMode.text.toString())
        val mode = open(home, home.get().binding.layoutHome.btnMode)
        mode.get().findViewById<TextView>(R.id.fl_smart).performClick()
        // The check image on iv_select2 switches at once, before the screen closes.
        assertEquals(R.mipmap.ic_checked, shadowOf(mode.get().findViewById<ImageView>(R.id.iv_select2).background).createdFromResId)
        mode.pause().stop().destroy()
        home.restart().resume()
        // Smart mode is stored as the string "1", and home's label follows it after resuming.
        assertEquals("1", settings.decodeString("pref_routing_mode"))
        assertEquals("仅加速国外", home.get().binding.layoutHome.tvMode.text.toString())
    }

    @Test
    fun lineAndModeChangesAreRefusedWhileConnected() {
        TestHost.startServer()
        settings.encode("pref_per_line", Line("香港 01", "127.0.0.1", 18101))
        val service = Robolectric.buildService(ProxyService::class.java).create().startCommand(0, 1)
        // Starting the service directly with a stored line puts the app in the connected state
        // without going through home.
        TestHost.await { ProxyManager.isRunning }
        try {
            val lines = Robolectric.buildActivity(LineActivity::class.java).setup()
            lineRows(lines.get()).getChildAt(1).performClick()
            assertTrue(dialogTexts().contains("请断开当前连接后再选择线路"))
            lines.pause()
            // After the refusal and a pause, the stored line is still port 18101.
            assertEquals(18101, settings.decodeParcelable("pref_per_line", Line::class.java, null)!!.linePort)

            val mode = Robolectric.buildActivity(ModeActivity::class.java).setup().get()
            mode.findViewById<TextView>(R.id.fl_app).performClick()
            assertTrue(dialogTexts().contains("请断开当前连接后再选择加速模式"))
            // Per-app mode is refused the same way, and pref_per_app_proxy stays false.
            assertEquals(false, settings.decodeBool("pref_per_app_proxy"))
            // OK on the refusal dialog stops the running service, which the next lines wait for.
            ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()
            TestHost.await { shadowOf(service.get()).isStoppedBySelf }
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
        } finally {
            // Destroyed in finally so a failed assertion does not leave the service running for
            // the next test.
            service.destroy()
        }
    }

    @Test
    fun perAppListLeavesOwnPackageOutSearchesByNameAndSavesTheChoice() {
        // Installs two labelled apps through the shadow package manager; the list must show both
        // and leave out this app's own package.
        for ((pkg, label) in listOf("com.example.maps" to "地图", "com.example.music" to "音乐")) {
            val info = PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            }
            shadowOf(app.packageManager).installPackage(info)
        }
        val controller = Robolectric.buildActivity(AppActivity::class.java).create()
        val search = controller.get().findViewById<EditText>(R.id.etSearch)
        // The search text is set before start, so the filter must hold once the list loads.
        search.setText("音乐") // typed before the list has loaded: applied once it loads
        controller.start().postCreate(null).resume().visible()
        val list = controller.get().findViewById<RecyclerView>(R.id.listView)
        TestHost.await { list.adapter?.itemCount == 1 && list.childCount == 1 }
        search.setText("")
        // Clearing the search shows both apps again.
        TestHost.await { list.childCount == 2 }
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv2).text.toString() }
        // Rows show package names in tv2; they are sorted because row order is not checked.
        assertEquals(listOf("com.example.maps", "com.example.music"), names.sorted())
        list.getChildAt(names.indexOf("com.example.maps")).performClick()

        // Filtering again after the choice still narrows the list to one row.
        search.setText("音乐")
        TestHost.await { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("com.example.music", list.getChildAt(0).findViewById<TextView>(R.id.tv2).text.toString())
        controller.pause()
        // Pausing saves the choice, and the stored set holds only the maps package.
        assertEquals(setOf("com.example.maps"), settings.decodeStringSet("pref_per_app_proxy_set", null))
    }
}
