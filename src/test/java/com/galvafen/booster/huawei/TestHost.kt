package com.galvafen.booster.huawei

import account.AccountManager
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Intent
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as the host does: the application from the manifest (Robolectric), the package
 * signed with this test's own installer certificate, all-files access granted, then the launcher.
 */
object TestHost {
    private var server: Process? = null
    val serverLog = StringBuffer()

    /** Starts the API stand-in of stubs/server on this machine (once per test JVM). */
    fun startServer() {
        if (server != null) return
        val process = ProcessBuilder("java", "stubs/server/ApiServer.java").redirectErrorStream(true).start()
        server = process
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = process.inputStream.bufferedReader()
        Thread { reader.forEachLine { serverLog.append(it).append('\n') } }.apply { isDaemon = true }.start()
        val end = System.currentTimeMillis() + 30000
        while (!serverLog.contains("API stand-in") && System.currentTimeMillis() < end) Thread.sleep(100)
    }

    /** Runs the main looper, a frame at a time, until the condition holds (answers of the stand-in arrive on it). */
    fun await(millis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Lets the answers still on their way reach the screens that asked, before the test's environment goes. */
    fun settle() = await(1000) { false }

    /** A form POST to the stand-in (an API key, or a test hook's path such as "/test/pay"); returns the answer's body. */
    fun post(key: String, vararg fields: Pair<String, String>): String {
        val connection = java.net.URL("http://127.0.0.1:18080" + (if (key.startsWith("/")) key else "/api/$key")).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out -> out.write(fields.joinToString("&") { it.first + "=" + java.net.URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }

    /** Registers a phone account on the stand-in with the SMS code from its log. */
    fun registerAccount(phone: String, password: String) {
        startServer()
        post("get_sms", "username" to phone)
        val end = System.currentTimeMillis() + 5000
        while (!serverLog.contains("SMS $phone") && System.currentTimeMillis() < end) Thread.sleep(20)
        val code = Regex("SMS $phone (\\d{6})").findAll(serverLog).last().groupValues[1]
        post("register", "username" to phone, "password" to password, "code" to code)
    }

    /** Logs in on the stand-in (no phone: the device's temporary account) and saves the user as the app does. */
    fun loginAs(phone: String = "", password: String = ""): AccountManager.UserInfo {
        startServer()
        val app = RuntimeEnvironment.getApplication()
        AccountManager.saveUserInfo(app, post("login", "username" to phone, "password" to password, "macid" to account.DeviceInfo.getMacId(app)))
        return AccountManager.getUserInfo(app)!!
    }

    /** Saves the stand-in's url map as the splash does. */
    fun saveUrls() {
        val app = RuntimeEnvironment.getApplication()
        val urls = org.json.JSONObject(post("geturl")).getString("data")
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_per_user_urls", AccountManager.encodeUrls(urls)).apply()
    }

    /** A tap that the screens' repeat-tap guard lets through (its last tap survives between tests while the clock starts again). */
    fun tap(view: View) {
        util.AppManager::class.java.getDeclaredField("lastTap").apply { isAccessible = true }.setLong(null, 0L)
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))
        view.performClick()
    }

    /** HomeActivity under the test's certificate, with the guide of the first open closed. */
    fun startHome(): org.robolectric.android.controller.ActivityController<com.galvafen.booster.huawei.ui.HomeActivity> {
        installTestCertificate()
        val controller = Robolectric.buildActivity(com.galvafen.booster.huawei.ui.HomeActivity::class.java).setup()
        ShadowDialog.getLatestDialog().dismiss()
        return controller
    }

    fun installTestCertificate() {
        val app = RuntimeEnvironment.getApplication()
        val pem = TestHost::class.java.getResource("/test-installer-cert.pem")!!.readText()
        val der = Base64.decode(pem.lines().filter { !it.startsWith("-----") }.joinToString(""), Base64.DEFAULT)
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        @Suppress("DEPRECATION")
        info.signatures = arrayOf(Signature(der))
    }

    fun startLauncher(): Activity {
        installTestCertificate()
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(AppOpsManager::class.java)
        ShadowEnvironment.addExternalDir("sdcard")
        val uid = android.os.Process.myUid()
        shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launcher) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, main).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) } else emptyList()
        return own + children
    }

    /** The screen's texts (and the showing dialog's), and a PNG of the dialog or the screen. */
    fun describe(activity: Activity, png: File): List<String> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val texts = visibleTexts(activity.window.decorView) + (dialog?.window?.decorView?.let { visibleTexts(it) } ?: emptyList())
        val view = dialog?.window?.decorView ?: activity.window.decorView
        val width = if (view.width > 0) view.width else 720
        val height = if (view.height > 0) view.height else 1280
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return texts
    }
}
