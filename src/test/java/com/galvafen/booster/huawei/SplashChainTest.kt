/*
 * Runs the splash chain by calling fetchUrls on the launcher activity directly, then reads which
 * activity it starts. With no saved user it goes to login, with the url map stored. With saved
 * credentials it logs in and saves a token before going home.
 */
package com.galvafen.booster.huawei

import account.AccountManager
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.LoginActivity
import com.galvafen.booster.huawei.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject

/** The chain behind the signature check, started with the step the activity calls when the check passes. */
@RunWith(RobolectricTestRunner::class)
class SplashChainTest {
    /**
     * startLauncher installs the test certificate. The class name is read with
     * nextStartedActivity, which consumes that intent.
     */
    private fun runChain(): Pair<SplashActivity, String> {
        TestHost.startServer()
        val splash = TestHost.startLauncher() as SplashActivity
        splash.fetchUrls()
        TestHost.await { shadowOf(splash).peekNextStartedActivity() != null }
        return splash to shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun noSavedUserGoesToLogin() {
        val (splash, next) = runChain()
        assertEquals(LoginActivity::class.java.name, next)
        assertTrue(AccountManager.getUrl(splash, "forget").endsWith("/page/forget"))
    }

    @Test
    fun savedUserLogsInAndGoesHome() {
        TestHost.registerAccount("13900000003", "secret3")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Only username and password are saved, so the token checked later can come only from the
        // chain's own login.
        AccountManager.saveUserInfo(app, JSONObject().put("username", "13900000003").put("password", "secret3"))
        val (splash, next) = runChain()
        assertEquals(HomeActivity::class.java.name, next)
        assertTrue(AccountManager.getUserInfo(splash)!!.token.isNotEmpty()) // the login answer was saved
    }
}
