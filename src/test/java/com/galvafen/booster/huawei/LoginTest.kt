/*
 * Drives LoginActivity in Robolectric. Each test types a phone number and password, taps login,
 * and then reads the latest toast, or the saved user and the next started activity. Bad input is
 * judged by toasts alone. The good-input test first registers the account on the local API server.
 */
package com.galvafen.booster.huawei

import account.AccountManager
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Builds a fresh activity on every call, so each login starts from empty fields. TestHost.tap
     * resets the repeat-tap guard, so a second login in the same test is not swallowed.
     */
    private fun login(phone: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<android.widget.EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<android.widget.EditText>(R.id.et_pass).setText(password)
        TestHost.tap(activity.findViewById(R.id.tv_login))
        return activity
    }

    @Test
    fun inputChecksStopTheRequest() {
        login("", "secret")
        assertEquals("输入手机号码", ShadowToast.getTextOfLatestToast())
        login("12345", "secret")
        assertEquals("手机号码无效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun goodInputLogsInAndOpensHome() {
        TestHost.registerAccount("13900000001", "secret1")
        val activity = login("13900000001", "secret1")
        // The login answer arrives through the main looper, so the test waits for AccountManager
        // to hold a user before reading it.
        TestHost.await { AccountManager.getUserInfo(activity) != null }
        assertEquals("13900000001", AccountManager.getUserInfo(activity)!!.username)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
