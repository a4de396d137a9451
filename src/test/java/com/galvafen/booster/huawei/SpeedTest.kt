/*
 * Drives SpeedActivity for a saved user against the local API server. speedController builds the
 * activity, waits for the notice dialog its start requests bring up, checks its first two texts
 * and closes it. Tests then cover the upgrade check interval, choosing a line, connecting through
 * ProxyService after the VPN permission result, claiming time, logout and the expiry dialog.
 */
package com.galvafen.booster.huawei

import account.AccountManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.service.ProxyService
import com.galvafen.booster.huawei.ui.LoginActivity
import com.galvafen.booster.huawei.ui.SpeedActivity
import com.tencent.mmkv.MMKV
import dialog.AdDialog
import dialog.ConfirmDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import util.AppManager

/** The other version's home screen, started with a saved user. */
@RunWith(RobolectricTestRunner::class)
class SpeedTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun settle() = TestHost.settle()

    /**
     * Short form of findViewById. The view type must be given at the call or inferred from how the
     * result is used.
     */
    private fun <T : android.view.View> SpeedActivity.view(id: Int) = findViewById<T>(id)

    /**
     * Clicks ok on the latest dialog; it fails if no dialog has been shown.
     */
    private fun ok() = ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()

    /** SpeedActivity once its start requests (line list, app config) are answered; the system notice closed. */
    private fun speed(): SpeedActivity = speedController().get()

    private fun speedController(): ActivityController<SpeedActivity> {
        val controller = Robolectric.buildActivity(SpeedActivity::class.java).setup()
        // The notice is an AdDialog that appears only after the start requests are answered, so
        // the test waits for it before reading its texts.
        TestHost.await { ShadowDialog.getLatestDialog() is AdDialog }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals(listOf("系统公告", "线路维护通知"), TestHost.visibleTexts(notice.window!!.decorView).take(2))
        notice.findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_close).performClick()
        return controller
    }

    @Test
    fun aStoredNoticeThatIsNoObjectIsSkippedAndTheUpgradeIsCheckedAfterItsInterval() {
        TestHost.loginAs()
        // Stores the notice as a plain string rather than a JSON object, and sets the upgrade
        // interval to 1, which the sleep below outlasts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key.sysAd_str", "线路维护通知").putInt("key.upgrade_time", 1).apply()
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE).encode("key.user_info_time", 1) // the user info is due as often
        val controller = speedController()
        // The server log only grows, so checks are counted before the restart and exactly one more
        // is expected afterwards.
        fun upgradeChecks() = Regex("UPGRADE ").findAll(TestHost.serverLog).count()
        val before = upgradeChecks()
        Thread.sleep(1100)
        // Replays leaving and returning to the screen, and the return is where the due upgrade
        // check must run.
        controller.pause().stop().restart().resume()
        TestHost.await { upgradeChecks() > before }
        assertEquals(before + 1, upgradeChecks())
    }

    @Test
    fun aUsableLineIsChosenConnectRunsAndTimeIsClaimed() {
        TestHost.loginAs()
        val activity = speed()
        TestHost.await { activity.view<TextView>(R.id.tv_select_line).text != "请选择线路" }
        val line = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE).decodeParcelable("pref_per_line", Line::class.java, null)!!
        // Either listed port may be chosen, so the test accepts both.
        assertTrue(line.linePort in listOf(18101, 18102))
        assertEquals(line.lineName, activity.view<TextView>(R.id.tv_select_line).text.toString())

        activity.view<android.view.View>(R.id.fl_conn).performClick()
        // Connecting first asks for the VPN permission through startActivityForResult. Feeding
        // RESULT_OK back makes the activity start ProxyService, which is then built from that
        // started intent.
        TestHost.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult // the VPN permission, granted
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        val service = Robolectric.buildService(ProxyService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        try {
            TestHost.await { activity.view<TextView>(R.id.tv_des1).text == "已连接" }
            assertEquals("已连接", activity.view<TextView>(R.id.tv_des1).text.toString())
            assertTrue(AppManager.isConnected())
        } finally {
            service.destroy()
        }

        // Tapped through TestHost.tap so the repeat-tap guard lets the claim through.
        TestHost.tap(activity.view(R.id.tv_receive))
        TestHost.await { activity.view<TextView>(R.id.tv_receive).text == "今日已领取" } // after the user_info that follows
        assertEquals("时长领取成功", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.view<TextView>(R.id.tv_receive).isEnabled)
        assertFalse(AccountManager.getUserInfo(app)!!.canClaim)
    }

    @Test
    fun logoutKeepsOnlyTheUrlMap() {
        TestHost.loginAs()
        TestHost.saveUrls()
        val activity = speed()
        activity.view<TextView>(R.id.fl_switch).performClick()
        ok()
        // After logout, the default preferences hold only the url map key; every other value is
        // gone.
        assertEquals(setOf("pref_per_user_urls"), PreferenceManager.getDefaultSharedPreferences(app).all.keys)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anExpiredUserGetsTheExpiryDialogOnConnect() {
        val user = TestHost.loginAs()
        TestHost.post("/test/expire", "token" to user.token)
        val activity = speed()
        activity.view<android.view.View>(R.id.fl_conn).performClick()
        TestHost.await { ShadowDialog.getLatestDialog() is ConfirmDialog }
        assertTrue(TestHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("购买会员"))
        // An expired user gets no permission request, so the queue of activities started for a
        // result stays empty.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }
}
