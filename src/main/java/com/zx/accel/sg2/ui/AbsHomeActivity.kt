/*
 * Base of the home screen: it reads the saved user and chosen line, and issues the user_info,
 * today_retime and app_config requests. Their answers arrive at the RequestCallback methods it
 * overrides from its superclass and then go on to onDataChanged and onDataError. app_config
 * answers are cached in the default preferences, so initHomeData can show the notice and banner
 * before the next fetch. requestConnect uses its own callback, so a connect attempt ends in
 * onConnectSucceeded or onConnectFailed instead. Subclasses supply the views, the ad decision, and
 * the product and channel ids that become the b and channel fields of every request.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import androidx.activity.viewModels
import androidx.preference.PreferenceManager
import app.network.RequestCallback
import app.network.UrlRequest
import com.galvafen.booster.huawei.bean.ActBean
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.bean.MainViewModel
import com.galvafen.booster.huawei.bean.SettingViewModel
import com.galvafen.booster.huawei.ui.widgets.NoticeView
import com.tencent.mmkv.MMKV
import dialog.ConfirmDialog
import org.json.JSONException
import org.json.JSONObject
import util.ApkDownloader
import util.ToastHelper

/**
 * The home screen's base: the user, the chosen line, the VPN state, and the requests behind the
 * home and my tabs (`user_info`, `today_retime`, `app_config`), whose answers go to
 * [onDataChanged] / [onDataError].
 */
abstract class AbsHomeActivity : AbsMoreActivity() {
    val mainViewModel: MainViewModel by viewModels()
    val settingsViewModel: SettingViewModel by viewModels()
    /**
     * The same multi-process store that SettingViewModel writes into, opened on first use.
     */
    val settingsStorage: MMKV by lazy { MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE) }
    val appPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    /**
     * Decoded on every read, so it reflects the latest saved line; null when none is saved.
     */
    val currentLine: Line?
        get() = settingsStorage.decodeParcelable("pref_per_line", Line::class.java, null)

    /** The saved user; an empty one before the first login. */
    val user: AccountManager.UserInfo
        get() = AccountManager.getUserInfo(this) ?: AccountManager.UserInfo(JSONObject())

    abstract fun shouldShowAd(): Boolean
    abstract fun openUpgradePage()
    abstract fun getNoticeView(): NoticeView
    abstract fun showCurrentLine(line: Line?)
    abstract fun onRefreshStatus()
    abstract fun onConnectSucceeded(rid: String)
    abstract fun onConnectFailed(rid: String, error: String, code: Int)
    abstract fun setBannerData(data: List<ActBean>, intervalSeconds: Long, width: Int, height: Int)
    abstract fun getProductId(): String
    abstract fun getChannelId(): String

    /**
     * The product and channel ids fill the b and channel form fields of each request.
     */
    override fun getBuildId(): String = getProductId()
    override fun getChannel(): String = getChannelId()

    /**
     * Read when the answer arrives, not when the request starts; "" when no rid is stored.
     */
    private fun connectRid(): String = settingsStorage.decodeString("pref_conn_rid") ?: ""

    /** A fresh `user_info` before connecting: its answer decides in onConnectSucceeded / onConnectFailed. */
    fun requestConnect() {
        // The loading dialog stays up until the user_info answer arrives, and both callbacks
        // dismiss it first.
        loadingDialog?.setMessage("准备连接")
        loadingDialog?.show()
        UrlRequest("user_info", this, getBuildId(), getChannel()).postRequest(object : RequestCallback {
            override fun onResult(key: String, result: String) {
                loadingDialog?.dismiss()
                // The fresh user is saved before onConnectSucceeded runs, so that hook sees the
                // updated time and token.
                AccountManager.saveUserInfo(this@AbsHomeActivity, result)
                onConnectSucceeded(connectRid())
            }

            override fun onError(key: String, error: String, errorCode: Int) {
                loadingDialog?.dismiss()
                onConnectFailed(connectRid(), error, errorCode)
            }
        }, this)
    }

    fun refreshUserInfo() {
        // Answers come back to this activity's onResult and onError under the key user_info, and a
        // success leads to onRefreshStatus.
        UrlRequest("user_info", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }

    fun claimTime() {
        // Success shows a toast through onDataChanged; a failure shows the server's message in a
        // dialog through onDataError.
        UrlRequest("today_retime", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }

    /** Shows what the last `app_config` left (notice, banner) and the chosen line. */
    fun initHomeData() {
        // Uses only stored values, so it shows nothing new until refreshHomeData succeeds.
        showCurrentLine(currentLine)
        showAppConfig(appPreferences.getString("key.notice_str", null), appPreferences.getString("key.bottomAd_str", null))
    }

    fun refreshHomeData() {
        UrlRequest("app_config", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }

    private fun showAppConfig(notice: String?, ad: String?) {
        // An empty or absent notice is passed as null.
        getNoticeView().setData(if (notice.isNullOrEmpty()) null else notice)
        // The banner is skipped when there is no ad JSON or the subclass declines ads, but the
        // notice is set either way.
        if (ad.isNullOrEmpty() || !shouldShowAd()) return
        try {
            val json = JSONObject(ad)
            // A missing list throws and leaves the banner unchanged. Defaults are interval 5,
            // width 1 and height 0, e.g. {"list":[]} calls setBannerData with an empty list, 5, 1
            // and 0.
            val list = json.getJSONArray("list")
            val items = (0 until list.length()).map {
                val item = list.getJSONObject(it)
                ActBean(item.optInt("ad_id"), item.optInt("event_type"), item.optString("image_url"), item.optString("target_url"))
            }
            setBannerData(items, json.optLong("interval", 5), json.optInt("width", 1), json.optInt("height", 0))
        } catch (_: JSONException) {
        }
    }

    /**
     * super runs first, so the base class handles each answer before this one.
     */
    override fun onResult(key: String, result: String) {
        super.onResult(key, result)
        if (key == "app_config") {
            try {
                // If the answer has no data object, nothing is cached or shown, but onDataChanged
                // still runs. Missing fields are cached as "".
                val data = JSONObject(result).getJSONObject("data")
                appPreferences.edit()
                    .putString("key.notice_str", data.optString("notice"))
                    .putString("key.bottomAd_str", data.optString("ad"))
                    .putString("key.sysAd_str", data.optString("sys_ad"))
                    .putLong("pref_app_config_fetch_time", System.currentTimeMillis())
                    .apply()
                showAppConfig(data.optString("notice"), data.optString("ad"))
            } catch (_: JSONException) {
            }
        }
        onDataChanged(key, result)
    }

    override fun onError(key: String, error: String, errorCode: Int) {
        super.onError(key, error, errorCode)
        onDataError(key, error, errorCode)
    }

    /**
     * Also reached for app_config and other keys, where it only dismisses the dialog.
     */
    open fun onDataChanged(key: String, value: String) {
        loadingDialog?.dismiss()
        when (key) {
            "today_retime" -> ToastHelper.show(this, "时长领取成功")
            "user_info" -> onRefreshStatus()
        }
    }

    /**
     * Only today_retime errors are shown; other keys just dismiss the dialog.
     */
    open fun onDataError(key: String, value: String, code: Int) {
        loadingDialog?.dismiss()
        if (key == "today_retime") showErrorMessage(value)
    }

    fun showErrorMessage(message: String) {
        // Declared as a var first so the button lambda can refer to the dialog built in the same
        // expression.
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this).setMessage(message).setSingleButton(true)
            .setPositiveButton({ dialog?.dismiss() }, "我知道了").create()
        dialog.show()
    }

    fun showAccountDetail() {
        val info = user
        // An empty account name shows a fixed placeholder label instead.
        showErrorMessage("账号: " + (info.account.ifEmpty { "临时用户" }) + "\n用户ID: " + info.getUid() + "\n到期时间: " + info.expireTime)
    }

    /** The update dialog of the my tab: download the APK and install it, or later (copy the address when forced). */
    fun showUpdateDialog(downloadUrl: String, summary: String, forceFlag: Int, openUrl: String) {
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                // Closes the dialog and starts the download. DownloadListener writes the progress
                // into the loading dialog and closes it at 100%.
                dialog?.dismiss()
                loadingDialog?.setMessage("开始下载")
                loadingDialog?.show()
                updateHelper = ApkDownloader(this)
                updateHelper?.setInstallLauncher(installLauncher)
                updateHelper?.setListener(DownloadListener(this) { loadingDialog })
                updateHelper?.download(downloadUrl)
            }, "立即升级")
            .setNegativeButton({
                // When forceFlag is 1, this button copies the download url and leaves the dialog
                // open, so it cannot be dismissed from here. Any other value just closes it.
                if (forceFlag == 1) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", downloadUrl))
                    ToastHelper.show(this, "升级地址复制成功")
                } else {
                    dialog?.dismiss()
                }
            }, if (forceFlag == 1) "复制地址" else "暂不升级")
            .setMessage(summary)
            .create()
        dialog.show()
    }
}
