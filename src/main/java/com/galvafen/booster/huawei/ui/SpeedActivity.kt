/*
 * Runs the main screen of a VPN client: a connect button that toggles the tunnel, line selection,
 * membership info, an app upgrade flow, and notice and ad dialogs. Requests go through UrlRequest
 * with this activity as the callback, and onResult and onError branch on the request key to update
 * stored data and views. Connecting first refreshes user info, then checks expiry and the saved
 * line, then asks the system for VPN consent. MMKV holds the saved line and a connect id that
 * later events reuse, and default preferences hold cached config and fetch times.
 */
package com.galvafen.booster.huawei.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import binding.ActivitySpeedBinding

import com.tencent.mmkv.MMKV
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.bean.Line
import com.galvafen.booster.huawei.bean.MainViewModel
import com.galvafen.booster.huawei.bean.SettingViewModel

import dialog.AdDialog
import dialog.ConfirmDialog
import dialog.LoadingDialog

import util.ToastHelper

import app.network.UrlRequest
import app.network.RequestCallback

import util.ApkDownloader
import account.AccountManager
import util.AppManager

import vpn.VpnHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import kotlin.system.exitProcess

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every UrlRequest posted with this activity as its callback reports back here by key;
 * refreshUserInfoThenConnect is the one request that passes its own callback object instead.
 */
class SpeedActivity : BaseActivity(), RequestCallback {

    private val mainViewModel: MainViewModel by viewModels()
    private val settingViewModel: SettingViewModel by viewModels()
    /**
     * Created on first use in multi-process mode, so the saved line and connect id are shared with
     * other processes that open the same ID.
     */
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }
    private lateinit var binding: ActivitySpeedBinding
    /**
     * Holds the cached notice, the cached ad, the app_config fetch time and the upgrade interval;
     * logout clears it except for one key.
     */
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private var loadingDialog: LoadingDialog? = null
    private var installPermissionDialog: ConfirmDialog? = null
    private var sysAdDialog: AdDialog? = null
    /**
     * Both timestamps are in milliseconds and are compared against intervals that are stored in
     * seconds.
     */
    private var lastUserInfoTime: Long = 0L
    private var lastUpgradeTime: Long = 0L
    /**
     * One timer thread that runs the delayed task marking the button as connected; onDestroy
     * cancels it.
     */
    private val statusTimer = Timer()
    /**
     * Non-null from the first upgrade download onward; while it is set, onStart skips upgrade
     * checks, and a failed download resets it to null.
     */
    private var apkDownloader: ApkDownloader? = null

    /**
     * Receives the result of the install-permission screen; on RESULT_OK the downloaded package is
     * installed, otherwise the user can either grant the permission or quit.
     */
    private val installResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            apkDownloader?.install()
            return@registerForActivityResult
        }
        installPermissionDialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                installPermissionDialog?.dismiss()
                // On API 26 and above the permission is requested again only while it is still
                // missing; on older versions this button just closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
                    apkDownloader?.requestInstallPermission()
                }
            }, "现在开启")
            .setNegativeButton({
                installPermissionDialog?.dismiss()
                // Ends the whole process, not only this activity.
                exitProcess(0)
            }, "退出应用")
            .setMessage("请允许安装未知来源后再进行软件更新")
            .build()
        installPermissionDialog?.show()
    }

    /**
     * Receives the result of the VPN consent screen; a refusal restores the idle look that
     * startVpnConnection replaced with the connecting look.
     */
    private val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            VpnHelper.startVpn(this)
        } else {
            binding.connectButton.setBackgroundResource(R.mipmap.icon_edc_start)
            binding.connectStatusText.text = "点击连接"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both timestamps start now, so the onStart that follows onCreate skips user_info and
        // upgrade until their intervals pass.
        lastUserInfoTime = System.currentTimeMillis()
        lastUpgradeTime = lastUserInfoTime
        binding = ActivitySpeedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingDialog = LoadingDialog.Builder(this).setMessage("正在加载").build()
        AppManager.initialize(this)
        settingViewModel.startListenPreferenceChange()

        binding.connectButton.setOnClickListener {
            // A null running state counts as stopped.
            if (mainViewModel.isRunning.value == true) {
                AppManager.stopVpn(this)
                // Reuses the id stored at connect time, so the disconnect event carries the same
                // id as the matching connect event; a fresh UUID is used if none is stored.
                val rid = mmkv.decodeString("pref_conn_rid")
                AppManager.reportEvent(this, "点击断开", if (TextUtils.isEmpty(rid)) UUID.randomUUID().toString() else rid!!, "17", "258")
            } else {
                // The user_info request returns later, so the id stored below is already in place
                // when an expiry event in its callback reads it.
                refreshUserInfoThenConnect()
                val rid = UUID.randomUUID().toString()
                mmkv.encode("pref_conn_rid", rid)
                AppManager.reportEvent(this, "点击连接", rid, "17", "258")
            }
        }
        binding.buyButton.setOnClickListener { openBuyPage("点击套餐") }
        binding.lineNameText.setOnClickListener { startActivity(Intent(this, LineActivity::class.java)) }
        binding.bindButton.setOnClickListener { startActivity(Intent(this, BindActivity::class.java)) }
        binding.logoutButton.setOnClickListener { showLogoutDialog() }
        binding.claimTimeButton.setOnClickListener {
            // Drops rapid repeat taps so two claim requests are not sent.
            if (AppManager.isFastClick()) return@setOnClickListener
            loadingDialog?.setMessage("领取中")
            loadingDialog?.show()
            UrlRequest("today_retime", this, "17", "258").postRequest(this, context = this)
        }
        //根据VPN运行状态刷新连接按钮
        mainViewModel.isRunning.observe(this) { isRunning ->
            if (isRunning) {
                // A one-shot task runs 1000 ms later; each true emission schedules another one,
                // and the task checks the state again before changing the button.
                statusTimer.schedule(ConnectedStatusTimerTask(this), 1000L)
            } else {
                binding.connectButton.setBackgroundResource(R.mipmap.icon_edc_start)
                binding.connectStatusText.text = "点击连接"
            }
        }
        mainViewModel.startListenBroadcast()
        //从assets里边复制geo文件到指定的目录
        copyGeoAssets()
        //通知广告的显示
        loadNoticeAndAd()
        //加载线路列表
        fetchLineList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled Timer drops its pending tasks and accepts no new ones.
        statusTimer.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sends the task to the background instead of finishing, so this activity
            // and its state stay alive.
            moveTaskToBack(false)
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // The interval in seconds comes from MMKV, and a stored 0 or a missing value gives 180, so
        // user info is refetched after 180000 ms.
        val userInfoTime = mmkv.decodeInt("key.user_info_time").takeIf { it != 0 } ?: 180
        if (System.currentTimeMillis() - lastUserInfoTime > userInfoTime * 1000) {
            lastUserInfoTime = System.currentTimeMillis()
            loadingDialog?.setMessage("加载用户信息")
            loadingDialog?.show()
            UrlRequest("user_info", this, "17", "258").postRequest(this, context = this)
        }
        // Unlike the user info interval, this one comes from default preferences, with 300 seconds
        // when it is missing.
        val upgradeTime = prefs.getInt("key.upgrade_time", 300)
        if (apkDownloader == null && System.currentTimeMillis() - lastUpgradeTime > upgradeTime * 1000) {
            lastUpgradeTime = System.currentTimeMillis()
            checkUpgrade()
        }
        updateMembershipUi()
        fetchAppConfigIfStale()
    }

    private fun checkUpgrade() {
        UrlRequest("upgrade", this, "17", "258").postRequest(this, context = this)
    }

    private fun copyGeoAssets() {
        val targetDir: String = filesDir.absolutePath

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val targetFiles = arrayOf("geosite.dat", "geoip.dat")
                // Lists the root of assets; a null listing ends the copy.
                val assetFiles: Array<String> = assets.list("") ?: return@launch

                // Keeps only the two geo files and skips any that already exist in filesDir, so an
                // existing copy is never overwritten.
                assetFiles.filter { targetFiles.contains(it) }
                    .map { assetName ->
                        assetName to File(targetDir, assetName)
                    }.filterNot { (_, targetFile) ->
                        targetFile.exists()
                    }.forEach { (assetName, targetFile) ->
                        val asset = assets.open(assetName)
                        // The use blocks close both the asset stream and the file stream, even
                        // when the copy throws.
                        asset.use {
                            FileOutputStream(targetFile).use { output ->
                                asset.copyTo(output)
                            }
                        }
                    }

            } catch (error: Exception) {
                //复制失败时忽略
            }
        }
    }


    private fun loadNoticeAndAd() {
        // Shows the cached notice; the elvis branch, setData with no argument, runs only when the
        // cached notice is null or empty, because the let block returns Unit.
        prefs.getString("key.notice_str", "").takeUnless { TextUtils.isEmpty(it) }?.let {
            showNotice(it)
        } ?: binding.adView.setData()
        try {
            // Bad JSON in the cache, or a missing key that showSysAdDialog reads, raises
            // JSONException and is caught here.
            prefs.getString("key.sysAd_str", "").takeUnless { TextUtils.isEmpty(it) }?.let { showSysAdDialog(JSONObject(it)) }
        } catch (e: JSONException) {
            // A stored notice that is no valid object waits for the next app_config.
            e.printStackTrace()
        }
    }

    private fun updateMembershipUi() {
        val subscriptionInfo = AccountManager.getUserInfo(this)
        // The buy button is shown only when showBuy is exactly 1.
        val isVip = subscriptionInfo?.showBuy == 1
        binding.buyButton.visibility = if (isVip) View.VISIBLE else View.GONE
        binding.expireTimeText.text = "到期时间: ${subscriptionInfo?.expireTime}"
        // The bind button is hidden once the account string is non-empty.
        binding.bindButton.visibility = if (subscriptionInfo?.account!!.isNotEmpty()) View.GONE else View.VISIBLE
        if (subscriptionInfo!!.canClaim) {
            binding.claimTimeButton.isEnabled = true
            binding.claimTimeButton.text = "领取时长"
        } else {
            binding.claimTimeButton.isEnabled = false
            binding.claimTimeButton.text = "今日已领取"
        }
        // With no saved line, a default Line() is passed, so the label shows that object's name.
        showLineName(mmkv.decodeParcelable("pref_per_line", Line::class.java, Line()))
    }

    private fun fetchAppConfigIfStale() {
        // The fetch time is written only after a successful parse, so after a failure every
        // onStart tries again; with the default 0 the first check always fetches.
        val lastFetchTime = prefs.getLong("pref_app_config_fetch_time", 0L)
        val fetchInterval = prefs.getInt("key.sys_ad_time", 180)
        if (System.currentTimeMillis() - lastFetchTime > fetchInterval * 1000) {
            UrlRequest("app_config", this, "17", "258").postRequest(this, context = this)
        }
    }

    private fun fetchLineList() {
        // Dismissed later by applyLineList, or by onError when no cached lines exist.
        loadingDialog?.show()
        UrlRequest("line_list", this, "17", "258").postRequest(this, context = this)
    }

    override fun onResult(key: String, result: String) {
        when (key) {
            "app_config" -> try {
                // A reply without a data object throws before the fetch time is stored, so it does
                // not count as fresh.
                val data = JSONObject(result).getJSONObject("data")
                prefs.edit().putLong("pref_app_config_fetch_time", System.currentTimeMillis()).apply()
                if (data.has("notice")) {
                    showNotice(data.getString("notice"))
                    prefs.edit().putString("key.notice_str", data.getString("notice")).apply()
                }
                if (data.has("sys_ad")) {
                    // The ad is cached before the showing check, so a newer ad replaces the cache
                    // even while the current dialog stays on screen.
                    prefs.edit().putString("key.sysAd_str", data.getString("sys_ad")).apply()
                    // Returning from onResult is safe here because nothing in this branch follows
                    // the ad step.
                    if (sysAdDialog?.isShowing == true) return
                    showSysAdDialog(data.getJSONObject("sys_ad"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            "upgrade" -> try {
                val data = JSONObject(result).getJSONObject("data")
                // An upgrade is offered only when up is non-zero; open is optional and defaults to
                // an empty string.
                if (data.getInt("up") != 0) {
                    val open = if (data.has("open")) data.getString("open") else ""
                    showUpgradeDialog(
                        data.getString("down_load_url"),
                        data.getString("summary"),
                        data.getInt("force"),
                        open
                    )
                }
            } catch (e: JSONException) {
                //升级数据无效时忽略
            }

            "line_list" -> try {
                // A successful reply replaces the stored lines; on a parse error the previously
                // stored lines are used.
                val array = JSONObject(result).getJSONArray("data")
                AccountManager.saveLines(this, array.toString())
                applyLineList()
            } catch (error: JSONException) {
                error.printStackTrace()
                applyLineList()
            }

            "user_info" -> {
                loadingDialog?.dismiss()
                // The reply is stored before the UI reads it back through AccountManager.
                AccountManager.saveUserInfo(this, result)
                updateMembershipUi()
                val membership = AccountManager.getUserInfo(this)
                // Status 0 stops the VPN, and the expiry event is reported only if the tunnel was
                // running; unlike the connect path, no expiry dialog is shown here.
                if (membership?.status == 0) {
                    if (mainViewModel.isRunning.value == true) {
                        var rid = mmkv.decodeString("pref_conn_rid")
                        if (TextUtils.isEmpty(rid)) rid = UUID.randomUUID().toString()
                        AppManager.reportEvent(this, "到期断开", rid!!, "17", "258")
                    }
                    AppManager.stopVpn(this)
                }
            }

            "today_retime" -> {
                loadingDialog?.dismiss()
                // The button is locked right away, and user_info is refetched so canClaim and the
                // expiry text come from the server.
                binding.claimTimeButton.isEnabled = false
                binding.claimTimeButton.text = "已领取"
                ToastHelper.show(this, "时长领取成功")
                UrlRequest("user_info", this, "17", "258").postRequest(this, context = this)
            }
        }
    }

    private fun showSysAdDialog(data: JSONObject) {
        // Any show value other than 1 skips the dialog; a missing title or content throws
        // JSONException to the caller.
        if (data.getInt("show") != 1) return
        val imageUrl = if (data.has("image_url")) data.getString("image_url") else ""
        sysAdDialog = AdDialog.Builder(this)
            .setTitle(data.getString("title"))
            .setContent(data.getString("content"))
            .setImageUrl(imageUrl)
            .build()
        sysAdDialog?.show()
    }

    override fun onError(key: String, error: String, errorCode: Int) {
        when (key) {
            "line_list" -> {
                // With no cached lines the error is shown; otherwise the cached list is used as if
                // the fetch had worked.
                if (TextUtils.isEmpty(AccountManager.getLines(this))) {
                    loadingDialog?.dismiss()
                    ToastHelper.show(this, error)
                } else {
                    applyLineList()
                }
            }

            "user_info" -> loadingDialog?.dismiss()
            "today_retime" -> {
                loadingDialog?.dismiss()
                binding.claimTimeButton.isEnabled = false
                binding.claimTimeButton.text = "已领取"
                UrlRequest("user_info", this, "17", "258").postRequest(this, context = this)
                ToastHelper.show(this, error)
            }
        }
    }

    private fun applyLineList() {
        try {
            val lineListJson = AccountManager.getLines(this)
            val isDataEmpty = TextUtils.isEmpty(lineListJson)
            if (isDataEmpty) {
                loadingDialog?.dismiss()
                return
            }
            // A random line is picked only when none is saved, so a user's choice survives every
            // list refresh; an empty array leaves no line saved.
            val currentLine = mmkv.decodeParcelable("pref_per_line", Line::class.java, null)
            if (currentLine == null) {
                val rootArray = JSONArray(lineListJson)
                if (rootArray.length() > 0) {
                    pickRandomLine(rootArray)
                }
            }
            loadingDialog?.dismiss()
        } catch (e: JSONException) {
            e.printStackTrace()
            loadingDialog?.dismiss()
        }
    }

    private fun pickRandomLine(lines: JSONArray) {
        // Draws an index in [0, length); the caller makes sure length is above zero.
        val index = kotlin.random.Random.nextInt(0, lines.length())
        val candidate = lines.getJSONObject(index)
        // If the drawn line has usable 0 and no line is usable, it returns without saving
        // anything; otherwise it draws again. With three lines and one usable, each draw has a 1
        // in 3 chance.
        if (candidate.getInt("usable") == 0) {
            // 没有可用线路时停止重试
            if ((0 until lines.length()).none { lines.getJSONObject(it).getInt("usable") != 0 }) return
            pickRandomLine(lines)
            return
        }
        // Only the first entry of ip_list is used for the saved line.
        val ip = candidate.getJSONArray("ip_list").getJSONObject(0)
        val line = Line(
            candidate.getString("title"),
            ip.getString("ip"),
            ip.getInt("port"),
            "",
            candidate.getInt("id"),
            candidate.getInt("is_free")
        )
        mmkv.encode("pref_per_line", line)
        showLineName(line)
    }

    private fun showUpgradeDialog(downloadUrl: String, summary: String, force: Int, open: String) {
        // The positive button opens the other app only when open is non-empty and
        // AccountManager.canOpen accepts it; otherwise it starts the download.
        val okTitle = if (open.isNotEmpty() && AccountManager.canOpen(open, this)) "打开应用" else "开始升级"
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                dialog?.dismiss()
                if (okTitle == "打开应用") {
                    AccountManager.openApp(open, this)
                    // The process ends here, so the download steps below never run on this path.
                    exitProcess(0)
                }
                loadingDialog?.setMessage("开始下载")
                loadingDialog?.show()
                // Each tap builds a new downloader, wired to the install launcher and the progress
                // listener before the download starts.
                apkDownloader = ApkDownloader(this)
                apkDownloader?.setInstallLauncher(installResultLauncher)
                apkDownloader?.setListener(ApkDownloadListener(this))
                apkDownloader?.download(downloadUrl)
            }, okTitle)
            .setNegativeButton({
                // A forced upgrade never closes the dialog: the negative button copies the URL to
                // the clipboard instead.
                if (force == 1) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", downloadUrl))
                    ToastHelper.show(this, "升级地址复制成功")
                } else {
                    dialog?.dismiss()
                }
            }, if (force == 1) "复制地址" else "暂不升级")
            .setMessage(summary)
            .build()
        dialog.show()
    }

    private fun showNotice(notice: String) {
        binding.adView.setData(notice)
    }

    private fun showLineName(line: Line?) {
        binding.lineNameText.text = line?.lineName
    }

    private fun openBuyPage(entrance: String) {
        val rid = UUID.randomUUID().toString()
        AppManager.reportEvent(this, entrance, rid, "17", "258")
        val intent = Intent(this, BuyActivity::class.java).apply {
            putExtra("click_rid", rid)
        }
        startActivity(intent)
    }

    private fun showExpiredDialog() {
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                dialog?.dismiss()
                openBuyPage("点击套餐(到期提示框)")
            }, "购买会员")
            .setNegativeButton({ dialog?.dismiss() }, "暂不购买")
            .setMessage("非常抱歉，您的会员时间已到期，为了不影响您的正常使用，您可以选择相应套餐进行购买续费。")
            .build()
        dialog.show()
        // The time the dialog was shown is stored in default preferences.
        prefs.edit().putLong("pref_expire_show_time", System.currentTimeMillis()).apply()
    }

    private fun showLogoutDialog() {
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                dialog?.dismiss()
                // Everything is cleared and then the one saved key is written back; both edits
                // apply in this order.
                val savedUrls = prefs.getString("pref_per_user_urls", "")
                prefs.edit().clear().apply()
                prefs.edit().putString("pref_per_user_urls", savedUrls).apply()
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing stops the back key from returning here after logout.
                finish()
            }, "退出登录")
            .setNegativeButton({ dialog?.dismiss() }, "暂不退出")
            .setMessage("退出登录会清除您的登录信息,是否退出登录?")
            .build()
        dialog?.show()
    }

    /**
     * Calls may arrive off the main thread, so each one switches to the UI thread before touching
     * the dialog or fields.
     */
    private class ApkDownloadListener(private val activity: SpeedActivity) : ApkDownloader.Listener {
        override fun onProgress(progress: Int) {
            activity.runOnUiThread {
                activity.loadingDialog?.setMessage("已下载 $progress%")
                // The loading dialog closes at 99 percent or above, for example when progress
                // reaches 99.
                if (progress >= 99) {
                    activity.loadingDialog?.dismiss()
                }
            }
        }

        override fun onFailure() {
            activity.runOnUiThread {
                activity.loadingDialog?.dismiss()
                // Clearing the downloader lets the next onStart check for an upgrade again.
                activity.apkDownloader = null
                ToastHelper.show(activity, "下载失败")
            }
        }
    }

    private fun startVpnConnection() {
        val membership = AccountManager.getUserInfo(this)
        // Only a known user with status 0 is blocked; with no stored user info, connecting
        // continues.
        if (membership != null && membership.status == 0) {
            showExpiredDialog()
            return
        }
        // With no saved line the line screen opens instead of connecting.
        if (mmkv.decodeParcelable("pref_per_line", Line::class.java, null) == null) {
            startActivity(Intent(this, LineActivity::class.java))
            return
        }
        binding.connectButton.setBackgroundResource(R.mipmap.icon_edc_connecting)
        binding.connectStatusText.text = "连接中"
        // prepare returns null when consent is already granted, so the VPN starts at once.
        val prepareIntent = VpnService.prepare(this)
        if (prepareIntent == null) {
            VpnHelper.startVpn(this)
        } else {
            vpnLauncher.launch(prepareIntent)
        }
    }

    private fun refreshUserInfoThenConnect() {
        loadingDialog?.setMessage("准备连接")
        loadingDialog?.show()
        // Success and error both run the same expiry check; on success the fresh reply decides,
        // and only this path also shows the expiry dialog.
        UrlRequest("user_info", this, "17", "258").postRequest(object : RequestCallback {
            override fun onResult(key: String, result: String) {
                loadingDialog?.dismiss()
                AccountManager.saveUserInfo(this@SpeedActivity, result)
                updateMembershipUi()
                val membership = AccountManager.getUserInfo(this@SpeedActivity)
                if (membership?.status == 0) {
                    if (mainViewModel.isRunning.value == true) {
                        var rid = mmkv.decodeString("pref_conn_rid")
                        if (TextUtils.isEmpty(rid)) rid = UUID.randomUUID().toString()
                        AppManager.reportEvent(this@SpeedActivity, "到期断开", rid!!, "17", "258")
                    }
                    AppManager.stopVpn(this@SpeedActivity)
                    showExpiredDialog()
                } else {
                    startVpnConnection()
                }
            }

            override fun onError(key: String, error: String, errorCode: Int) {
                loadingDialog?.dismiss()
                // On failure the stored user info decides: status 0 blocks, and anything else,
                // including no stored info, goes on to connect.
                val membership = AccountManager.getUserInfo(this@SpeedActivity)
                if (membership?.status == 0) {
                    if (mainViewModel.isRunning.value == true) {
                        var rid = mmkv.decodeString("pref_conn_rid")
                        if (TextUtils.isEmpty(rid)) rid = UUID.randomUUID().toString()
                        AppManager.reportEvent(this@SpeedActivity, "到期断开", rid!!, "17", "258")
                    }
                    AppManager.stopVpn(this@SpeedActivity)
                    showExpiredDialog()
                } else {
                    startVpnConnection()
                }
            }
        }, context = this)
    }

    /**
     * Runs on the timer thread, so it only posts the view update to the UI thread.
     */
    private class ConnectedStatusTimerTask(
        private val activity: SpeedActivity
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(ConnectedStatusRunnable(activity))
        }
    }

    /**
     * Applied on the UI thread; it changes the button to the connected look only if the VPN is
     * still running.
     */
    private class ConnectedStatusRunnable(
        private val activity: SpeedActivity
    ) : Runnable {
        override fun run() {
            // The VPN may have stopped during the delay.
            if (activity.mainViewModel.isRunning.value != true) return
            activity.binding.connectButton.setBackgroundResource(R.mipmap.icon_edc_speeding)
            activity.binding.connectStatusText.text = "已连接"
        }
    }
}
