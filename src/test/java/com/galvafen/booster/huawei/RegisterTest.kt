/*
 * Registers a phone account through RegisterActivity against the local API server. The code button
 * requests an SMS, and the six-digit code is read from the server's log. A different code is
 * submitted first to get the rejection toast, then the issued one to reach HomeActivity.
 */
package com.galvafen.booster.huawei

import android.widget.EditText
import android.widget.TextView
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /**
     * Zeroing AppManager's static lastTap and moving the clock two seconds ahead lets every click
     * pass the repeat-tap check, even two in a row.
     */
    private fun tap(view: TextView) {
        util.AppManager::class.java.getDeclaredField("lastTap").apply { isAccessible = true }.setLong(null, 0L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.performClick()
    }

    /** The code that the stand-in issued registers the account; a wrong one shows the server's message. */
    @Test
    fun registerWithTheIssuedSmsCode() {
        TestHost.startServer()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText("13900000002")
        val codeButton = activity.findViewById<TextView>(R.id.tv_code)
        tap(codeButton)
        // The code button disables itself as soon as the request is made, before the answer's
        // toast appears.
        assertFalse(codeButton.isEnabled)
        TestHost.await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        // find takes the first line in the shared log that matches this phone number, and group 1
        // is the six digits.
        val code = Regex("SMS 13900000002 (\\d{6})").find(TestHost.serverLog)!!.groupValues[1]

        activity.findViewById<EditText>(R.id.et_pass).setText("secret2")
        // Picks six digits that differ from the issued code: 111111 when the code is 000000,
        // otherwise 000000.
        activity.findViewById<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        tap(activity.findViewById(R.id.tv_register))
        TestHost.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_code).setText(code)
        tap(activity.findViewById(R.id.tv_register))
        TestHost.await { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
