/*
 * Drives four account screens under Robolectric: binding a phone to the temporary account,
 * changing the password, entering a friend's invite code and the forgot-password web page. Each
 * test logs in through TestHost and fills the screen's fields. It then taps the screen's button
 * and waits for the screen to finish or a dialog to show. Last, it checks the saved user through
 * AccountManager or the server's answer.
 */
package com.galvafen.booster.huawei

import account.AccountManager
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.galvafen.booster.huawei.ui.BindActivity
import com.galvafen.booster.huawei.ui.ForgetActivity
import com.galvafen.booster.huawei.ui.InputFriendCodeActivity
import com.galvafen.booster.huawei.ui.ModifyPasswordActivity
import com.zx.accel.sg2.ui.AbsForgetActivity
import org.json.JSONObject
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

/** Bind, change password, friend code and the forgot-password page, through their screens and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun bindTurnsTheTemporaryAccountIntoAPhoneAccount() {
        // loginAs with no arguments gives the temporary account, whose username is empty.
        val temp = TestHost.loginAs()
        assertEquals("", temp.username)
        val activity = Robolectric.buildActivity(BindActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText("13900000011")
        TestHost.tap(activity.findViewById(R.id.tv_code))
        // The code is read from the server log line "SMS <phone> <six digits>" once it appears.
        TestHost.await { TestHost.serverLog.contains("SMS 13900000011") }
        assertFalse(activity.findViewById<TextView>(R.id.tv_code).isEnabled) // the countdown runs
        val code = Regex("SMS 13900000011 (\\d{6})").find(TestHost.serverLog)!!.groupValues[1]
        activity.findViewById<EditText>(R.id.et_code).setText(code)
        activity.findViewById<EditText>(R.id.et_pass).setText("bound1")
        activity.findViewById<TextView>(R.id.tv_Eye).performClick() // shown: still a text field
        // Masking with TYPE_MASK_CLASS keeps only the input class, so password-variation flags do
        // not affect this check.
        assertEquals(InputType.TYPE_CLASS_TEXT, activity.findViewById<EditText>(R.id.et_pass).inputType and InputType.TYPE_MASK_CLASS)
        TestHost.tap(activity.findViewById(R.id.tv_bind))
        TestHost.await { activity.isFinishing }
        val bound = AccountManager.getUserInfo(app)!!
        assertEquals("13900000011", bound.username)
        // The bound account keeps the temporary account's uid, so the account is converted and not
        // replaced.
        assertEquals(temp.getUid(), bound.getUid())
    }

    @Test
    fun changePasswordChecksTheConfirmationAndTheSavedUserFollows() {
        TestHost.registerAccount("13900000012", "old12")
        TestHost.loginAs("13900000012", "old12")
        val activity = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_pass_old).setText("old12")
        activity.findViewById<EditText>(R.id.et_pass1).setText("new12")
        activity.findViewById<EditText>(R.id.et_pass2).setText("other")
        TestHost.tap(activity.findViewById(R.id.tv_modify))
        // The mismatch is caught locally; the toast is checked right after the tap, without await.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_pass2).setText("new12")
        TestHost.tap(activity.findViewById(R.id.tv_modify))
        TestHost.await { activity.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        val saved = AccountManager.getUserInfo(app)!!
        assertEquals("new12", saved.password)
        // The server's login also accepts the new password, answering code 0.
        assertEquals(0, JSONObject(TestHost.post("login", "username" to saved.username, "password" to saved.password)).getInt("code"))
    }

    @Test
    fun friendCodeIsCheckedThenAcceptedAndTheUserRefreshed() {
        TestHost.registerAccount("13900000013", "friend13")
        // The friend's code is the registered account's data.invite_code from its login answer,
        // taken before switching to a temporary login.
        val friendCode = JSONObject(TestHost.post("login", "username" to "13900000013", "password" to "friend13")).getJSONObject("data").getString("invite_code")
        TestHost.loginAs()
        val activity = Robolectric.buildActivity(InputFriendCodeActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        // An empty code is refused with a toast, without waiting for any request.
        assertEquals("请输入好友邀请码", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_friend_code).setText(friendCode)
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        TestHost.await { ShadowDialog.getLatestDialog() is dialog.ConfirmDialog }
        val dialog = ShadowDialog.getLatestDialog()
        val texts = TestHost.visibleTexts(dialog.window!!.decorView)
        assertTrue(texts.toString(), texts.contains("邀请码绑定成功"))
        // Pressing OK on the success dialog finishes the screen, after which the saved user has
        // inviteBound 1.
        dialog.findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok).performClick()
        TestHost.await { activity.isFinishing }
        assertEquals(1, AccountManager.getUserInfo(app)!!.inviteBound)
    }

    @Test
    fun forgetPageCarriesTheTokenAndDoneSuccessShowsTheDialog() {
        val user = TestHost.loginAs()
        TestHost.saveUrls()
        val activity = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
        val web = shadowOf(activity.getWebView())
        // Only the prefix up to "macid=" is compared, so any mac id passes; the token must appear
        // as the t parameter.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("http://127.0.0.1:18080/page/forget?t=${user.token}&b=17&type=2&channel=258&macid="))
        (web.getJavascriptInterface("passwordImpl") as AbsForgetActivity.PasswordJsBridge).doneSuccess("new99")
        TestHost.await { ShadowDialog.getLatestDialog() is dialog.ConfirmDialog }
        // One of the dialog's texts must end with the new password.
        assertTrue(TestHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.endsWith("new99") })
    }
}
