/*
 * Exercises connecting from the home tab under Robolectric. The connect click leads either to a
 * ConfirmDialog or to a started activity. The test grants the VPN request and runs the
 * ProxyService that was asked for. It then checks ProxyManager, the view model, the button image
 * and the events in the server log. Each test picks its line by writing a Line to the SETTING
 * store before home opens, and @After destroys any service still held.
 */
package com.galvafen.booster.huawei

import android.widget.ImageView
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.service.ProxyService
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.LineActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import util.AppManager

/** Connecting from the home tab: HomeActivity -> VpnHelper -> ProxyService -> ProxyManager -> the button. */
@RunWith(RobolectricTestRunner::class)
class HomeConnectTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<ProxyService>? = null

    @After
    fun stopService() {
        service?.destroy()
        TestHost.settle()
    }

    /**
     * The port decides the outcome: the reachable-line test uses 18101 and the closed-port test
     * uses 18109.
     */
    private fun chooseLine(port: Int) =
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE).encode("pref_per_line", Line("香港 01", "127.0.0.1", port))

    private fun connectFromHome(): HomeActivity {
        val home = TestHost.startHome().get()
        home.binding.layoutHome.btnConnect.performClick()
        // Waits for whichever comes first: a showing ConfirmDialog, such as the expiry one, or an
        // activity started by home, such as the VPN request or the line list.
        TestHost.await { (ShadowDialog.getLatestDialog() as? dialog.ConfirmDialog)?.isShowing == true || shadowOf(home).peekNextStartedActivity() != null }
        return home
    }

    /** Plays the user and the system: grants the VPN permission, then runs the service that VpnHelper asked for. */
    private fun runStartedService(home: HomeActivity): ProxyService {
        val request = shadowOf(home).nextStartedActivityForResult
        // Answering the VPN request with RESULT_OK is what leads home to start the service read on
        // the next line.
        shadowOf(home).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        val intent = shadowOf(app).nextStartedService
        assertEquals(ProxyService::class.java.name, intent.component!!.className)
        // Flags 0 and start id 1, as for a first start.
        service = Robolectric.buildService(ProxyService::class.java, intent).create().startCommand(0, 1)
        return service!!.get()
    }

    /**
     * Reads which resource the button's background was made from, so the idle and running images
     * can be told apart.
     */
    private fun buttonImage(button: ImageView) = shadowOf(button.background).createdFromResId

    @Test
    fun reachableLineRunsThenDisconnectStops() {
        TestHost.loginAs()
        chooseLine(18101)
        val home = connectFromHome()
        val proxy = runStartedService(home)
        // The view model and the button image are updated asynchronously, so both are awaited
        // together.
        TestHost.await { home.mainViewModel.isRunning.value == true && buttonImage(home.binding.layoutHome.btnConnect) == R.mipmap.icon_edc_speeding }
        assertTrue(AppManager.isConnected())
        assertEquals(R.mipmap.icon_edc_speeding, buttonImage(home.binding.layoutHome.btnConnect))
        assertTrue(shadowOf(proxy).lastForegroundNotification != null)
        TestHost.await { TestHost.serverLog.contains("EVENT 点击连接") }
        assertTrue(TestHost.serverLog.contains("EVENT 点击连接"))

        home.binding.layoutHome.btnConnect.performClick()
        TestHost.await { shadowOf(proxy).isStoppedBySelf }
        assertTrue(shadowOf(proxy).isStoppedBySelf)
        // A service that stops itself is not destroyed by Robolectric, so the test destroys it and
        // clears the field for @After.
        service!!.destroy()
        service = null
        TestHost.await { home.mainViewModel.isRunning.value == false }
        assertFalse(AppManager.isConnected())
        assertEquals(R.mipmap.icon_edc_start, buttonImage(home.binding.layoutHome.btnConnect))
        TestHost.await { TestHost.serverLog.contains("EVENT 点击断开") }
        assertTrue(TestHost.serverLog.contains("EVENT 点击断开"))
    }

    @Test
    fun closedPortDoesNotRun() {
        TestHost.loginAs()
        chooseLine(18109)
        val home = connectFromHome()
        val proxy = runStartedService(home)
        // The service starts but stops itself on the closed port; nothing stays running and the
        // button remains enabled.
        TestHost.await { shadowOf(proxy).isStoppedBySelf }
        assertTrue(shadowOf(proxy).isStoppedBySelf)
        assertFalse(AppManager.isConnected())
        assertEquals(false, home.mainViewModel.isRunning.value)
        assertTrue(home.binding.layoutHome.btnConnect.isEnabled)
    }

    @Test
    fun noLineOpensTheLineList() {
        TestHost.loginAs()
        val home = connectFromHome()
        // With no line stored, connecting opens LineActivity instead of the VPN request.
        assertEquals(LineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun expiredUserGetsTheExpiryDialog() {
        val user = TestHost.loginAs()
        // Expires this user's membership on the server before home loads.
        TestHost.post("/test/expire", "token" to user.token)
        chooseLine(18101)
        val home = connectFromHome()
        val texts = TestHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.contains("购买会员") && texts.any { it.contains("会员时间已到期") })
        // Neither the VPN request nor any other screen was started, and the home's user now has
        // vipState 0.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertEquals(0, home.user.vipState)
    }
}
