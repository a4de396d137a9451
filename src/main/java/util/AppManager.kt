package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import app.network.RequestCallback
import app.network.UrlRequest
import com.zx.accel.sg2.service.ZXAccelService
import androidx.preference.PreferenceManager
import params.RequestParam
import proxy.ProxyManager
import java.lang.ref.WeakReference

/** VPN state and control, event reports and device queries. */
object AppManager {
    private var activityRef: WeakReference<Activity>? = null
    private var lastTap = 0L

    /** Event reports need no answer. */
    private val quiet = object : RequestCallback {
        override fun onResult(key: String, result: String) {}

        override fun onError(key: String, error: String, errorCode: Int) {}
    }

    @JvmStatic
    fun isInstalled(packageName: String, context: Context): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isConnected(): Boolean = ProxyManager.isRunning

    @JvmStatic
    fun isLineConnected(): Boolean = isConnected()

    /** The activity from which the next disconnect is asked (its context sends the stop). */
    @JvmStatic
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    @JvmStatic
    fun disconnect(context: Context) {
        context.sendBroadcast(Intent(ZXAccelService.ACTION_STOP).setPackage(context.packageName))
    }

    @JvmStatic
    fun disconnect(context: Context, event: String, rid: String, buildId: String, channel: String) {
        disconnect(activityRef?.get() ?: context)
        reportEvent(context, event, rid, buildId, channel)
    }

    @JvmStatic
    fun reportEvent(context: Context, event: String, rid: String, buildId: String, channel: String) {
        UrlRequest("report_event", context, buildId, channel)
            .postRequest(context, quiet, RequestParam("event", event), RequestParam("rid", rid))
    }

    @JvmStatic
    fun reportDisconnect(context: Context, event: String, rid: String?, buildId: String, channel: String) =
        reportEvent(context, event, rid ?: "", buildId, channel)

    /** Reports the buy click; the pay page itself carries the rid. */
    @JvmStatic
    fun launchPayment(context: Context, event: String, rid: String, buildId: String, channel: String) =
        reportEvent(context, event, rid, buildId, channel)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isBackgroundRunAllowed(context: Context): Boolean =
        context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName)

    @JvmStatic
    fun requestBackgroundRun(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))
        )
    }

    /** Clears the login (user, lines, settings of the default store); the url map of `geturl` stays. */
    @JvmStatic
    fun clearLoginInfo(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val urls = prefs.getString("pref_per_user_urls", "")
        prefs.edit().clear().putString("pref_per_user_urls", urls).apply()
    }

    /** A repeated tap within a short time: callers ignore it. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val repeated = now - lastTap < 800
        lastTap = now
        return repeated
    }

    /**
     * Asks the server's `upgrade` for this version and waits for the answer: the download address
     * when a newer version exists, else "".
     */
    @JvmStatic
    fun checkVersion(activity: Activity, versionCode: Int): String {
        var url = ""
        val worker = Thread {
            val (code, _, body) = UrlRequest("upgrade", activity, "17", "258")
                .execute(RequestParam("version", versionCode.toString()))
            if (code == 0) {
                val data = org.json.JSONObject(body).optJSONObject("data")
                if (data != null && data.optInt("up") != 0) url = data.optString("down_load_url")
            }
        }
        worker.start()
        worker.join(15000)
        return url
    }

    /** Makes the settings store ready (the other version's home screen calls it on start). */
    @JvmStatic
    fun initialize(context: Context) {
        com.tencent.mmkv.MMKV.initialize(context)
    }

    @JvmStatic
    fun stopVpn(context: Context) = disconnect(context)
}
