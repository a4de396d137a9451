/*
 * Runs the startup sequence. fetchUrls posts "geturl". Its result stores the server URLs and the
 * refresh intervals, then starts both "app_config" and "upgrade". The upgrade reply either moves
 * on (goHome or checkAppUpdate) or shows an upgrade dialog. Declining that dialog leads to
 * loginWithSavedCredentials, and a "login" result is saved before onLoginSuccess runs. Each
 * request posts to this same activity as callback, so onResult and onError branch on the request
 * key. loadingDialog and downloader are shared by the dialogs and the two result launchers.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.tencent.mmkv.MMKV
import dialog.ConfirmDialog
import dialog.LoadingDialog
import app.network.RequestCallback
import app.network.UrlRequest
import org.json.JSONException
import org.json.JSONObject
import params.RequestParam
import util.ApkDownloader
import util.PhoneValidator
import util.ToastHelper
import kotlin.system.exitProcess

abstract class AbsLoaderActivity : AppCompatActivity(), RequestCallback {

    var loadingDialog: LoadingDialog? = null
    var downloader: ApkDownloader? = null
    val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    val settingsStorage: MMKV by lazy { MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE) }
    /**
     * Activity result launchers must be registered before the activity starts, which is why they
     * are field initializers. Returning from the launched screen re-runs checkStoragePermission.
     */
    val checkApkLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkStoragePermission()
    }
    /**
     * Handles the return from the install-unknown-apps settings screen. RESULT_OK installs the
     * downloaded APK. Any other result asks the user again, or lets them quit.
     */
    var unknownSourcesLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            downloader?.install()
        } else {
            // Declared before it is built so the button lambdas can dismiss this same dialog.
            var confirmDialog: ConfirmDialog? = null
            confirmDialog = ConfirmDialog.Builder(this)
                .setPositiveButton({
                    confirmDialog?.dismiss()
                    if (loadingDialog?.isShowing() == true) {
                        loadingDialog?.dismiss()
                    }
                    // canRequestPackageInstalls exists only from API 26 (O), and permission is
                    // requested again only while it is still denied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!packageManager.canRequestPackageInstalls()) {
                            downloader?.requestInstallPermission()
                        }
                    }
                }, "现在开启")
                .setNegativeButton({
                    confirmDialog?.dismiss()
                    if (loadingDialog?.isShowing() == true) {
                        loadingDialog?.dismiss()
                    }
                    exitProcess(0)
                }, "退出应用")
                .setMessage("请允许安装未知来源后再进行软件更新")
                .create()
            confirmDialog?.show()
        }
    }

    abstract fun checkStoragePermission()

    abstract fun goHome()

    abstract fun isSplashAllowed(): Boolean

    abstract fun goLogin()

    abstract fun getProductCode(): String

    abstract fun getChannelCode(): String

    abstract fun checkAppUpdate()

    /**
     * Subclasses can override this to do more after a login; by default it goes to the home
     * screen.
     */
    open fun onLoginSuccess() = goHome()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog.Builder(this)
            .setMessage("加载配置")
            .create()
    }

    fun checkUpgrade() {
        UrlRequest("upgrade", this, getProductCode(), getChannelCode()).postRequest(this, callback = this)
    }

    fun loginWithSavedCredentials() {
        val session = AccountManager.getSession(this)
        // No saved username sends the user to the login screen.
        if (TextUtils.isEmpty(session?.username)) {
            goLogin()
        } else if (PhoneValidator.isValid(session?.username)) {
            val username = AccountManager.getSession(this)?.username!!
            val usernameParam = RequestParam("username", username)
            val password = session?.password!!
            val passwordParam = RequestParam("password", password)
            UrlRequest("login", this, getProductCode(), getChannelCode()).postRequest(
                this,
                callback = this,
                params = *arrayOf(usernameParam, passwordParam)
            )
        } else {
            startLogin()
        }
    }

    fun startLogin() {
        UrlRequest("login", this, getProductCode(), getChannelCode()).postRequest(this, callback = this)
    }

    fun fetchUrls() {
        UrlRequest("geturl", this, getProductCode(), getChannelCode()).postRequest(this, callback = this)
    }

    fun fetchAppConfig() {
        UrlRequest("app_config", this, getProductCode(), getChannelCode()).postRequest(this, callback = this)
    }

    fun showUpgradeDialog(downloadUrl: String, summary: String, forceFlag: Int, openUrl: String) {
        var confirmDialog: ConfirmDialog? = null
        // The button reads "打开应用" only when an open URL is given and AccountManager reports it can
        // be opened; otherwise it reads "立即升级", and the positive action downloads.
        val title = if (openUrl.length > 0 && AccountManager.canOpen(openUrl, this)) "打开应用" else "立即升级"
        confirmDialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                confirmDialog?.dismiss()
                loadingDialog?.updateMessage("开始下载")
                if (loadingDialog != null && !loadingDialog!!.isShowing()) {
                    loadingDialog?.show()
                }
                // Opening the other app ends this process, so the download below runs only on the
                // "立即升级" path.
                if (title == "打开应用") {
                    AccountManager.openApp(openUrl, this)
                    exitProcess(0)
                }
                if (loadingDialog != null && !loadingDialog!!.isShowing()) {
                    loadingDialog?.updateMessage("开始下载")
                    loadingDialog?.show()
                }
                // A new downloader replaces any earlier one. It gets the unknown-sources launcher
                // so a blocked install comes back to that handler.
                downloader = ApkDownloader(this)
                downloader?.setInstallLauncher(unknownSourcesLauncher)
                downloader?.setListener(DownloadListener(this))
                downloader?.download(downloadUrl)
            }, title)
            .setNegativeButton({
                // With forceFlag 1 the negative button reads "复制地址". It only copies the download
                // URL and leaves the dialog open, so the user cannot skip the upgrade. With 0 it
                // reads "暂不升级", closes the dialog and continues to login.
                if (forceFlag == 1) {
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", downloadUrl)
                    cm.setPrimaryClip(clip)
                    ToastHelper.show(this, "升级地址复制成功")
                } else {
                    confirmDialog?.dismiss()
                    loginWithSavedCredentials()
                }
            }, if (forceFlag == 1) "复制地址" else "暂不升级")
            .setMessage(summary)
            .create()
        confirmDialog?.show()
    }

    override fun onResult(key: String, result: String) {
        when (key) {
            "geturl" -> {
                try {
                    val json = JSONObject(result)
                    // The "data" value is saved as text in its encoded form. If this key is
                    // missing the catch skips every write below.
                    val urls = json.getString("data")
                    prefs.edit().putString("pref_per_user_urls", AccountManager.encodeUrls(urls)).apply()
                    if (json.getJSONObject("data").has("config")) {
                        // The config block is optional. If one of its three intervals is missing,
                        // the values written before it stay saved and the rest are skipped.
                        val config = json.getJSONObject("data").getJSONObject("config")
                        settingsStorage.encode("key.user_info_time", config.getInt("user_info_interval"))
                        prefs.edit().putInt("key.sys_ad_time", config.getInt("sys_ad")).apply()
                        prefs.edit().putInt("key.upgrade_time", config.getInt("upgrade_interval")).apply()
                    }
                } catch (_: JSONException) {
                }
                // Runs whether or not parsing succeeded, so a malformed reply still moves on to
                // the config and upgrade checks.
                fetchAppConfig()
                checkUpgrade()
            }
            "upgrade" -> {
                try {
                    val json = JSONObject(result).getJSONObject("data")
                    // An "up" of 0 means no upgrade. isSplashAllowed then picks between going home
                    // and the subclass's checkAppUpdate.
                    if (json.getInt("up") == 0) {
                        if (isSplashAllowed()) {
                            goHome()
                        } else {
                            checkAppUpdate()
                        }
                    } else {
                        // "open" is optional; an empty string keeps the dialog on the download
                        // path.
                        val openUrl = if (json.has("open")) json.getString("open") else ""
                        val downloadUrl = json.getString("down_load_url")
                        showUpgradeDialog(downloadUrl, json.getString("summary"), json.getInt("force"), openUrl)
                    }
                } catch (_: JSONException) {
                    // A malformed upgrade reply is treated like no upgrade offer and continues to
                    // login.
                    loginWithSavedCredentials()
                }
            }
            "login" -> {
                loadingDialog?.dismiss()
                // The raw login response is stored before the success hook runs, so onLoginSuccess
                // can read the saved session.
                AccountManager.saveLogin(this, result)
                onLoginSuccess()
            }
            "app_config" -> {
                try {
                    val data = JSONObject(result).getJSONObject("data")
                    prefs.edit().putString("key.notice_str", data.getString("notice")).apply()
                    prefs.edit().putString("key.bottomAd_str", data.getString("ad")).apply()
                    prefs.edit().putString("key.sysAd_str", data.getString("sys_ad")).apply()
                    // The fetch time is written only after all three strings were read, so a
                    // partial reply leaves the earlier time in place.
                    prefs.edit().putLong("pref_app_config_fetch_time", System.currentTimeMillis()).apply()
                } catch (_: JSONException) {
                }
            }
        }
    }

    override fun onError(key: String, error: String, code: Int) {
        // Dismissed for every key; an "app_config" error needs nothing else and falls through the
        // when.
        loadingDialog?.dismiss()
        when (key) {
            "login" -> goLogin()
            "geturl" -> {
                ToastHelper.show(this, error)
                // Without cached URLs the app cannot go on, so the user can only retry or exit.
                // With a cache it goes straight to the login screen.
                if (TextUtils.isEmpty(prefs.getString("pref_per_user_urls", ""))) {
                    var confirmDialog: ConfirmDialog? = null
                    confirmDialog = ConfirmDialog.Builder(this)
                        .setPositiveButton({
                            confirmDialog?.dismiss()
                            fetchUrls()
                        }, "重试")
                        .setNegativeButton({
                            confirmDialog?.dismiss()
                            exitProcess(0)
                        }, "退出")
                        .setMessage("请求已超时,是否重试?")
                        .create()
                    confirmDialog?.show()
                } else {
                    goLogin()
                }
            }
            "upgrade" -> {
                var confirmDialog: ConfirmDialog? = null
                confirmDialog = ConfirmDialog.Builder(this)
                    .setPositiveButton({
                        confirmDialog?.dismiss()
                        checkUpgrade()
                    }, "重试")
                    .setCancelable(true)
                    .setNegativeButton({
                        confirmDialog?.dismiss()
                        exitProcess(0)
                    }, "退出")
                    .setMessage("$error 是否重试?")
                    .create()
                confirmDialog?.show()
            }
        }
    }
}
