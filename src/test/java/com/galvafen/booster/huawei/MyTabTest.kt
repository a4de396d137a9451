package com.galvafen.booster.huawei

import account.AccountManager
import android.content.ClipboardManager
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.service.ProxyService
import com.galvafen.booster.huawei.ui.BuyActivity
import com.galvafen.booster.huawei.ui.BuyListActivity
import com.galvafen.booster.huawei.ui.CheckLineActivity
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.QuestionActivity
import com.galvafen.booster.huawei.ui.ShareActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import proxy.ProxyManager

/** The my tab of HomeActivity and the screens that it opens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    /**
     * A getter, so every access returns the application of the current test's Robolectric
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test so answers still pending reach their screens before Robolectric tears
     * the environment down.
     */
    @After
    fun settle() = TestHost.settle()

    /** Home with the my tab open, its user_info answer shown. */
    private fun myTab(): HomeActivity {
        // startHome installs the test certificate and dismisses the first dialog, which must be
        // gone before the tab can be clicked.
        val home = TestHost.startHome().get()
        home.binding.tvTabMy.performClick()
        // serverLog is shared for the whole JVM and never cleared, so a non-empty log alone could
        // come from earlier tests. The filled account row is what marks this tab's user_info
        // answer.
        TestHost.await { TestHost.serverLog.isNotEmpty() && !home.binding.content.account.text.isNullOrEmpty() }
        // Drains any later answers so the assertions that follow read a screen that no longer
        // changes.
        TestHost.settle()
        return home
    }

    /**
     * Assumes a dialog has been shown; with none, getLatestDialog gives null and the call fails.
     */
    private fun dialogTexts() = TestHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * nextStartedActivity removes the intent it returns, so each call consumes one started
     * activity and returns null once none are left.
     */
    private fun started(home: android.app.Activity) = shadowOf(home).nextStartedActivity

    @Test
    fun temporaryUserAndFullAccountShowTheirRows() {
        // With no phone, loginAs logs in the device's temporary account. Its token is then posted
        // to /test/expire, so the tab shows the expired text.
        val temp = TestHost.loginAs()
        TestHost.post("/test/expire", "token" to temp.token)
        var tab = myTab().binding
        assertEquals("临时用户", tab.content.account.text.toString())
        assertEquals("到期时间: 已到期", tab.content.expireTime.text.toString())
        assertEquals(View.VISIBLE, tab.content.bindAccount.visibility)
        assertEquals(View.GONE, tab.content.modifyPassword.visibility)
        assertEquals(View.GONE, tab.content.inviteCode.visibility)

        // The second user is a registered phone account that binds the temporary user's invite
        // code, built as "I" plus that user's uid. It shows the bound label, a dated expiry and
        // the password row instead of the bind row.
        TestHost.registerAccount("13900000021", "pass21")
        TestHost.loginAs("13900000021", "pass21")
        TestHost.post("invite", "token" to AccountManager.getUserInfo(app)!!.token, "invite_code" to "I" + temp.getUid())
        tab = myTab().binding
        assertEquals("账号: 13900000021（已绑定邀请码）", tab.content.account.text.toString())
        // The expiry is checked by shape only, yyyy-MM-dd HH:mm after the label, because the date
        // depends on when the server answered.
        assertTrue(tab.content.expireTime.text.toString().matches(Regex("到期时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        assertEquals(View.GONE, tab.content.bindAccount.visibility)
        assertEquals(View.VISIBLE, tab.content.modifyPassword.visibility)
        assertEquals(View.GONE, tab.content.buyList.visibility)
        // The toggle switches between the saved password in clear text and eight asterisks, so two
        // clicks return to the masked form.
        tab.content.passwordToggle.performClick()
        assertEquals("pass21", tab.content.password.text.toString())
        tab.content.passwordToggle.performClick()
        assertEquals("********", tab.content.password.text.toString())
    }

    @Test
    fun refreshShowsItsDialogAndSwitchAccountClearsTheLoginButKeepsTheUrls() {
        TestHost.loginAs()
        // Stores the server's url map so the test can check that the question url survives the
        // account switch.
        TestHost.saveUrls()
        val home = myTab()
        home.binding.content.btnRefresh.performClick()
        // Refresh shows a ConfirmDialog only once the server replies, so the test waits for that
        // dialog type before reading its text.
        TestHost.await { ShadowDialog.getLatestDialog() is dialog.ConfirmDialog }
        assertTrue(dialogTexts().any { it.startsWith("用户信息已刷新") })
        // The ok button's id comes from the R class of com.zx.accel.sg2, not from this package's
        // R.
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()

        // Switch account asks for confirmation first. After ok, the login screen starts, home
        // finishes and the saved user is cleared, but the url map stays.
        home.binding.content.switchAccount.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()
        assertEquals(com.galvafen.booster.huawei.ui.LoginActivity::class.java.name, started(home).component!!.className)
        assertTrue(home.isFinishing)
        assertEquals(null, AccountManager.getUserInfo(app))
        assertTrue(AccountManager.getUrl(app, "question").isNotEmpty())
    }

    @Test
    fun claimIsGrantedOnceADayAndTheInviteCodeCopies() {
        val user = TestHost.loginAs()
        val home = myTab()
        // before holds the remaining time as it was at login, for comparison with the value saved
        // after the claim.
        val before = user.remainTime
        home.binding.claimBar.claimButton.performClick()
        TestHost.await { home.binding.claimBar.claimText.text == "已领取" }
        assertFalse(home.binding.claimBar.claimButton.isEnabled)
        // A successful claim must raise the saved remaining time by more than 3000 over the value
        // at login.
        assertTrue(AccountManager.getUserInfo(app)!!.remainTime > before + 3000)

        home.binding.claimBar.claimButton.performClick() // a second claim the same day
        // The repeated claim is answered by a dialog, whose text is then checked.
        TestHost.await { ShadowDialog.getLatestDialog() is dialog.ConfirmDialog }
        assertTrue(dialogTexts().contains("今日已领取"))

        // The copy is tested on a phone account, because the invite code row is hidden for the
        // temporary user.
        TestHost.registerAccount("13900000022", "pass22")
        TestHost.loginAs("13900000022", "pass22")
        val full = myTab()
        full.binding.content.inviteCode.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals(AccountManager.getUserInfo(app)!!.inviteCode, clip)
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checkLineIsRefusedUntilConnectedThenOpensItsPages() {
        TestHost.loginAs()
        val home = myTab()
        home.binding.content.checkLine.performClick()
        assertTrue(dialogTexts().contains("请连接线路之后再开始测试"))

        // Saves a chosen line under pref_per_line in the SETTING store, so ProxyService has a line
        // when it starts.
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE).encode("pref_per_line", Line("香港 01", "127.0.0.1", 18101))
        // Robolectric does not run a service on its own, so it is built and started by hand.
        // destroy in finally stops it even when an assertion fails.
        val service = Robolectric.buildService(ProxyService::class.java).create().startCommand(0, 1)
        try {
            TestHost.await { ProxyManager.isRunning }
            home.binding.content.checkLine.performClick()
            // CheckLineActivity is built from the intent that home started, so it gets the same
            // extras.
            val check = Robolectric.buildActivity(CheckLineActivity::class.java, started(home)).setup().get()
            check.findViewById<TextView>(R.id.tv_website).performClick()
            val page = started(check)
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals("http://ip111.cn", page.dataString)
        } finally {
            service.destroy()
        }
    }

    @Test
    fun checkUpdateSaysLatestOrDownloadsAndInstalls() {
        TestHost.loginAs()
        val home = myTab()
        // The installed version is current here, so check update shows only a toast and no dialog.
        home.binding.content.checkUpdate.performClick()
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())

        // An older version installed: the stand-in offers its APK.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Allowing package installs lets the download path go on to the installer intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        home.binding.content.checkUpdate.performClick()
        assertTrue(dialogTexts().contains("发现新版本了，是否升级"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()
        // The download finishes off the main thread. peekNextStartedActivity looks without
        // consuming, so the intent is still there for started(home).
        TestHost.await { shadowOf(home).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        val install = started(home)
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The APK is handed out as a content uri of the app's FileProvider.
        assertEquals("content://com.galvafen.booster.huawei.fileprovider/download/update.apk", install.dataString)
    }

    @Test
    fun payPageCarriesTheTokenAndPaySuccessRefreshesTheUser() {
        val user = TestHost.loginAs()
        TestHost.saveUrls()
        val home = myTab()
        home.binding.btnBuy.performClick()
        // The intent is read once and used both to build BuyActivity and for its click_rid extra,
        // since started consumes it.
        val intent = started(home)
        val buy = Robolectric.buildActivity(BuyActivity::class.java, intent).setup().get()
        val web = shadowOf(buy.getWebView())
        // The pay url carries the login token, fixed b, type and channel values, the device macid
        // and the click_rid of the intent, in this order.
        assertEquals("http://127.0.0.1:18080/page/pay?t=${user.token}&b=17&type=2&channel=258&macid=" +
            account.DeviceInfo.getMacId(app) + "&rid=" + intent.getStringExtra("click_rid"), web.lastLoadedUrl)

        // The WebView's webPay JavaScript interface is called by reflection, as the page would
        // call it. payFailed takes the message to toast.
        val bridge = web.getJavascriptInterface("webPay")
        bridge.javaClass.getMethod("payFailed", String::class.java).invoke(bridge, "支付失败")
        TestHost.await { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertEquals(0, AccountManager.getUserInfo(app)!!.payState) // the billing stand-in answers unpaid

        // /test/pay marks the user paid on the server. The user_info that follows paySuccess then
        // reports payState 1 and adds more than 29 × 86400 = 2,505,600 to the remaining time.
        TestHost.post("/test/pay", "token" to user.token)
        bridge.javaClass.getMethod("paySuccess").invoke(bridge)
        TestHost.await { AccountManager.getUserInfo(app)!!.payState == 1 }
        assertTrue(AccountManager.getUserInfo(app)!!.remainTime > user.remainTime + 29L * 86400)
    }

    @Test
    fun paymentRecordsShowTheEmptyViewOrThePaidOrder() {
        val user = TestHost.loginAs()
        // With no payment, the list stays hidden and the empty view shows. After one paid order, a
        // single row appears.
        val none = Robolectric.buildActivity(BuyListActivity::class.java).setup().get()
        TestHost.await { none.findViewById<View>(R.id.fl_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.listView).visibility)

        TestHost.post("/test/pay", "token" to user.token)
        val one = Robolectric.buildActivity(BuyListActivity::class.java).setup().get()
        val list = one.findViewById<RecyclerView>(R.id.listView)
        // Waits on childCount, because the RecyclerView gets its row only after the answer
        // arrives.
        TestHost.await { list.childCount == 1 }
        assertEquals("月卡（￥30）", list.getChildAt(0).findViewById<TextView>(R.id.tv1).text.toString())
        assertEquals(View.GONE, one.findViewById<View>(R.id.fl_empty).visibility)
    }

    @Test
    fun shareHighlightsTheIdAndSharesTheLink() {
        val user = TestHost.loginAs()
        TestHost.saveUrls()
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        // The description is a Spanned with exactly one ForegroundColorSpan, and that span must
        // cover the uid. single() fails if there is no span or more than one.
        val desc = share.findViewById<TextView>(R.id.tv_share_content).text as Spanned
        val span = desc.getSpans(0, desc.length, ForegroundColorSpan::class.java).single()
        assertEquals(user.getUid().toString(), desc.substring(desc.getSpanStart(span), desc.getSpanEnd(span)))
        val link = "http://127.0.0.1:18080/page/share?uid=" + user.getUid()
        assertEquals(link, share.findViewById<TextView>(R.id.tv_website).text.toString())
        val rules = share.findViewById<com.galvafen.booster.huawei.ui.YDContentTextView>(R.id.tv_rules)
        rules.text = rules.text.toString() + "\n" // the last layout line is empty
        // Measuring at an exact 300 px width with unbounded height, then laying out and drawing
        // into a bitmap of that size, runs the view's drawing over every layout line, the empty
        // last one included.
        rules.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rules.layout(0, 0, 300, rules.measuredHeight)
        rules.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, rules.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)))
        rules.drawJustifiedLine(android.graphics.Canvas(), "规则\u000C", 10f) // a form feed ends the line

        share.findViewById<TextView>(R.id.tv_share).performClick()
        // Sharing starts a chooser. Its EXTRA_INTENT holds the send intent, whose text must end
        // with the share link.
        val chooser = started(share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))
    }

    @Test
    fun faqPageCarriesTheTokenAndCloses() {
        val user = TestHost.loginAs()
        TestHost.saveUrls()
        val faq = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        val url = shadowOf(faq.getWebView()).lastLoadedUrl
        // The url is passed as the failure message, so a mismatch prints what was loaded. Only the
        // prefix is compared, because the macid follows it.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/page/question?t=${user.token}&b=17&type=2&channel=258&macid="))
        faq.findViewById<View>(R.id.right_tv).performClick()
        assertTrue(faq.isFinishing)
    }
}
