/*
 * Drives the main screen: a home tab with the connect button, current line, routing mode and an
 * image banner, and a "my" tab that ProfileController fills from the same binding. AbsHomeActivity
 * supplies shared state such as user, currentLine, mainViewModel and settingsStorage, and calls
 * back here with connection results, data loads and banner data. Connection callbacks end either
 * in the expiry dialog or in connectOrChooseLine, which gets VPN consent before
 * VpnHelper.startVpn. Observers of mainViewModel.vpnMode and isRunning set the mode label and
 * button image, and pref_conn_rid ties a connect event and its later disconnect event to one id.
 */
package com.galvafen.booster.huawei.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.service.MeiQiaReceiver
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AlphaPageTransformer
import com.galvafen.booster.huawei.bean.ActBean
import com.galvafen.booster.huawei.bean.Line
import com.zx.accel.sg2.bean.RouteMode
import com.zx.accel.sg2.ui.AbsHomeActivity
import com.galvafen.booster.huawei.ui.widgets.NoticeView
import databinding.ProfileBinding
import dialog.ConfirmDialog
import app.profile.ProfileController
import security.AppFileAccessHelper
import security.SignatureVerifier
import util.AppManager
import vpn.VpnHelper
import java.util.ArrayList
import java.util.Timer
import java.util.UUID

class HomeActivity : AbsHomeActivity() {

    val tag = "HomeActivity"

    /**
     * Assigned first thing in onCreate; ResetButtonTask and every listener read it, so any access
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ProfileBinding
    /**
     * Null until onCreate; every use goes through ?., so a call before then does nothing.
     */
    var profileController: ProfileController? = null

    // 美洽
    val meiqiaReceiver = MeiQiaReceiver()

    /**
     * The binding is inflated and set as content before the controller, guide dialog and listeners
     * touch it, and initBanner sets the adapter and click listener before the base class's
     * initHomeData runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        settingsViewModel.startListenPreferenceChange()

        profileController = ProfileController(this, binding)
        profileController?.setupViews()

        // The guide appears while the stored flag is 0, which is also the default when unset; only
        // its button writes 1, so it keeps appearing on launch until that button is pressed.
        if (appPreferences.getInt("key.is_show_user_guide", 0) == 0) {
            // lateinit lets the click lambda refer to the dialog that build() is still creating;
            // the lambda only runs after the assignment.
            lateinit var guideDialog: GuideDialog
            guideDialog = GuideDialog.Builder(this)
                .setOnButtonClickListener {
                    appPreferences.edit().putInt("key.is_show_user_guide", 1).apply()
                    guideDialog.dismiss()
                    binding.layoutHome.banner.setVisibility(View.VISIBLE)
                }
                .build()
            guideDialog.show()
            // Hidden while the guide is up; the guide's button listener above makes it visible
            // again.
            binding.layoutHome.banner.setVisibility(View.GONE)
        }

        // Home starts selected; selectTab keeps exactly one tab label selected afterwards.
        binding.tvTabHome.setSelected(true)
        bindClickListeners()
        observeVpnMode()
        // Writes vpnMode from stored preferences; the observer added just above turns it into the
        // mode label once the activity is started.
        syncVpnMode()
        initBanner()
        initHomeData()

        // 美洽
        val intentFilter = IntentFilter().apply { addAction("new_msg_received_action") }
        // Paired with the unregister in onDestroy, so each activity instance registers and
        // releases the receiver once.
        LocalBroadcastManager.getInstance(this).registerReceiver(meiqiaReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.layoutHome.banner.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(meiqiaReceiver)
    }

    /**
     * Back does not finish the activity: the task goes to the background and the event is
     * consumed; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the current line and the stored mode preferences on every resume, not only at
        // creation.
        showCurrentLine(currentLine)
        syncVpnMode()
        // The dark-mode row shows the controller's on or off icon to match the current theme; with
        // a null controller the right drawable is cleared.
        if (AppManager.isDarkMode(this)) {
            binding.content.tvDarkMode.setCompoundDrawables(null, null, profileController?.onIcon, null)
        } else {
            binding.content.tvDarkMode.setCompoundDrawables(null, null, profileController?.offIcon, null)
        }
    }

    override fun onStart() {
        super.onStart()
        // buyEntryState 1 shows the buy button in place of the expiry text; any other value shows
        // the expiry text.
        if (user.buyEntryState == 1) {
            binding.btnBuy.setVisibility(View.VISIBLE)
            binding.tvExpireTime.setVisibility(View.GONE)
        } else {
            binding.btnBuy.setVisibility(View.GONE)
            binding.tvExpireTime.setVisibility(View.VISIBLE)
        }
        profileController?.refreshView()
        // Paired with stop in onStop, so the banner loops only between start and stop.
        binding.layoutHome.banner.start()
        // The expiry time (到期时间) is written to both the header and the "my" tab on each start.
        binding.tvExpireTime.setText("到期时间: " + user.expireTime)
        binding.content.expireTime.setText("到期时间: " + user.expireTime)
        refreshHomeData()
    }

    override fun onStop() {
        super.onStop()
        binding.layoutHome.banner.stop()
    }

    // ===== 继承基类回调 =====

    override fun shouldShowAd(): Boolean {
        // Ads are shown only when SignatureVerifier reports a valid signature.
        return SignatureVerifier(this).isSignatureValid()
    }

    override fun openUpgradePage() {
        AppFileAccessHelper.openLogin(this)
    }

    override fun getNoticeView(): NoticeView = binding.layoutHome.noticeView

    override fun showCurrentLine(line: Line?) {
        // A null line yields a null name, which clears the label.
        binding.layoutHome.tvLine.setText(line?.lineName)
    }

    override fun onRefreshStatus() {
        profileController?.refreshView()
    }

    /**
     * vipState 0 is handled as expired membership: an "到期断开" (expiry disconnect) event is reported
     * only if isRunning is true, then the app disconnects and shows the expiry dialog. Members go
     * on to connectOrChooseLine.
     */
    override fun onConnectSucceeded(rid: String) {
        profileController?.refreshView()
        if (user.vipState == 0) {
            if (mainViewModel.isRunning.value == true) {
                AppManager.reportEvent(this, "到期断开", rid, getProductId(), getChannelId())
            }
            AppManager.disconnect(this)
            showExpiredDialog()
        } else {
            connectOrChooseLine()
        }
    }

    /**
     * Same expiry handling as onConnectSucceeded; for members, code 21002 shows the error text and
     * stops, while any other code goes back through connectOrChooseLine.
     */
    override fun onConnectFailed(rid: String, error: String, code: Int) {
        if (user.vipState == 0) {
            if (mainViewModel.isRunning.value == true) {
                AppManager.reportEvent(this, "到期断开", rid, getProductId(), getChannelId())
            }
            AppManager.disconnect(this)
            showExpiredDialog()
        } else {
            if (code == 21002) {
                showErrorMessage(error)
            } else {
                connectOrChooseLine()
            }
        }
    }

    /**
     * today_retime triggers a user-info refresh. user_info clears the tab-loaded flag so the next
     * switch to the "my" tab refreshes again, and shows a notice only when AppFileAccessHelper
     * reports a user-info error; its button clears the refreshing flag set by onRefreshClick.
     */
    override fun onDataChanged(key: String, value: String) {
        super.onDataChanged(key, value)
        if (key == "today_retime") {
            refreshUserInfo()
        }
        if (key == "user_info") {
            AppFileAccessHelper.setTabLoaded(false)
            if (AppFileAccessHelper.hasUserInfoError()) {
                lateinit var dialog: Dialog
                dialog = ConfirmDialog.Builder(this)
                    .setMessage("用户信息已刷新 如遇到支付后时间还未更新请稍等几分钟后再刷新，还未到账的请在工作时间联系客服。")
                    .setSingleButton(true)
                    .setPositiveButton({ dialog.dismiss(); AppFileAccessHelper.setRefreshing(false) }, "我知道了")
                    .build()
                dialog.show()
            }
        }
    }

    /**
     * Mirrors onDataChanged, except the notice says fetching user info failed and asks the user to
     * close the app and log in again.
     */
    override fun onDataError(key: String, value: String, code: Int) {
        super.onDataError(key, value, code)
        if (key == "today_retime") {
            refreshUserInfo()
        }
        if (key == "user_info") {
            AppFileAccessHelper.setTabLoaded(false)
            if (AppFileAccessHelper.hasUserInfoError()) {
                lateinit var dialog: Dialog
                dialog = ConfirmDialog.Builder(this)
                    .setMessage("用户信息获取失败，请关闭软件重新登录")
                    .setSingleButton(true)
                    .setPositiveButton({ dialog.dismiss(); AppFileAccessHelper.setRefreshing(false) }, "我知道了")
                    .build()
                dialog.show()
            }
        }
    }

    override fun setBannerData(data: List<ActBean>, intervalSeconds: Long, width: Int, height: Int) {
        val params = binding.layoutHome.banner.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The banner spans the screen width, so its height keeps the image's ratio: screen width *
        // height / width, multiplied before the integer divide. Example: 1080 * 300 / 1000 = 324.
        // A width of 0 throws ArithmeticException.
        params.height = AppManager.getScreenWidth(this) * height / width
        binding.layoutHome.banner.layoutParams = params
        // The loop time goes from seconds to milliseconds, so 5 becomes 5000; setDatas gives the
        // items to the adapter created in initBanner.
        binding.layoutHome.banner.addBannerLifecycleObserver(this).setLoopTime(intervalSeconds * 1000).setDatas(data)
    }

    /**
     * Both ids travel with each reportEvent call made from this activity.
     */
    override fun getProductId(): String = "17"

    override fun getChannelId(): String = "258"

    // ===== 点击事件 =====

    fun openBuyPage(clickAction: String) {
        // Each opening gets a fresh random rid, sent to BuyActivity as click_rid next to the
        // click_action label.
        val rid = UUID.randomUUID().toString()
        startActivity(Intent(this, BuyActivity::class.java).apply {
            putExtra("click_action", clickAction)
            putExtra("click_rid", rid)
        })
    }

    private fun onHomeTabClick(view: View) {
        // Returns early when home is already showing, so repeated taps change nothing.
        if (binding.layoutHome.layoutHomeContent.getVisibility() == View.VISIBLE) return
        binding.layoutHome.layoutHomeContent.setVisibility(View.VISIBLE)
        binding.content.layoutMyContent.setVisibility(View.GONE)
        selectTab(binding.tvTabHome)
    }

    private fun onMyTabClick(view: View) {
        if (binding.content.layoutMyContent.getVisibility() == View.VISIBLE) return
        binding.layoutHome.layoutHomeContent.setVisibility(View.GONE)
        binding.content.layoutMyContent.setVisibility(View.VISIBLE)
        selectTab(binding.tvTabMy)
        // Refreshes only while the flag is false; the user_info handlers clear it, so the first
        // visit after each user_info result refreshes once.
        if (!AppFileAccessHelper.isTabLoaded()) {
            AppFileAccessHelper.setTabLoaded(true)
            refreshUserInfo()
        }
    }

    private fun onRefreshClick(view: View) {
        // loadingDialog may be null, in which case nothing is shown but the refresh still runs;
        // the refreshing flag stays set until a user-info notice's button clears it.
        loadingDialog?.setMessage("正在刷新")
        loadingDialog?.show()
        AppFileAccessHelper.setRefreshing(true)
        refreshUserInfo()
    }

    private fun onConnectClick(view: View) {
        // When running, the tap disconnects and reports "点击断开" (click disconnect) under the rid
        // saved at connect time, so both events share an id.
        if (mainViewModel.isRunning.value == true) {
            AppManager.disconnect(this)
            val rid = settingsStorage.decodeString("pref_conn_rid")
            // TextUtils.isEmpty is true for null as well, so finalRid is non-null and the !! below
            // cannot throw.
            val finalRid = if (TextUtils.isEmpty(rid)) UUID.randomUUID().toString() else rid
            AppManager.reportEvent(this, "点击断开", finalRid!!, getProductId(), getChannelId())
        } else {
            // Otherwise the base class's requestConnect runs, and a new rid is stored in
            // pref_conn_rid before the "点击连接" (click connect) event is reported with it.
            requestConnect()
            val rid = UUID.randomUUID().toString()
            settingsStorage.encode("pref_conn_rid", rid)
            AppManager.reportEvent(this, "点击连接", rid, getProductId(), getChannelId())
        }
    }

    private fun onLineClick(view: View) {
        startActivity(Intent(this, LineActivity::class.java))
    }

    private fun onLineSwitchClick(view: View) {
        startActivity(Intent(this, LineActivity::class.java))
    }

    private fun onModeClick(view: View) {
        startActivity(Intent(this, ModeActivity::class.java))
    }

    private fun onUpgradeButtonClick(view: View) {
        openUpgradePage()
    }

    private fun onPlanClick(view: View) {
        openBuyPage("点击套餐")
    }

    /**
     * Checked in order: vipState 0 shows the expiry dialog; no line, or a line whose lineIp is
     * null or empty, opens LineActivity to pick one; otherwise the button shows the connecting
     * image and the VPN starts at once when VpnService.prepare returns null (consent already
     * given), or after the system consent screen through vpnPermissionLauncher.
     */
    fun connectOrChooseLine() {
        if (user.vipState == 0) {
            showExpiredDialog()
        } else if (currentLine == null || currentLine?.lineIp.isNullOrEmpty()) {
            startActivity(Intent(this, LineActivity::class.java))
        } else {
            // The button stays disabled until isRunning emits a value or the consent screen is
            // declined.
            binding.layoutHome.btnConnect.setEnabled(false)
            binding.layoutHome.btnConnect.setBackgroundResource(R.mipmap.icon_edc_connecting)
            val intent = VpnService.prepare(this)
            if (intent == null) {
                VpnHelper.startVpn(this)
                val rid = UUID.randomUUID().toString()
                settingsStorage.encode("pref_conn_rid", rid)
                AppManager.reportEvent(this, "点击连接", rid, getProductId(), getChannelId())
            } else {
                vpnPermissionLauncher.launch(intent)
            }
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the activity is started. Declining consent re-enables the button and restores its
     * idle image; accepting starts the VPN.
     */
    val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            VpnHelper.startVpn(this)
        } else {
            binding.layoutHome.btnConnect.setEnabled(true)
            binding.layoutHome.btnConnect.setBackgroundResource(R.mipmap.icon_edc_start)
        }
    }

    /**
     * Maps stored preferences to the mode code in vpnMode: per-app proxy wins as "3"; otherwise an
     * unset routing mode counts as global proxy and gives "1", and any other stored routing value
     * gives "2".
     */
    fun syncVpnMode() {
        if (settingsStorage.decodeBool("pref_per_app_proxy")) {
            mainViewModel.vpnMode.value = "3"
        } else {
            var routingMode = settingsStorage.decodeString("pref_routing_mode")
            if (routingMode == null) {
                routingMode = RouteMode.GLOBAL_PROXY.value
            }
            if (routingMode == RouteMode.GLOBAL_PROXY.value) {
                mainViewModel.vpnMode.value = "1"
            } else {
                mainViewModel.vpnMode.value = "2"
            }
        }
    }

    /**
     * Clears both tabs before selecting the given one, so either tab can be passed.
     */
    fun selectTab(selected: TextView) {
        binding.tvTabMy.setSelected(false)
        binding.tvTabHome.setSelected(false)
        selected.setSelected(true)
    }

    fun bindClickListeners() {
        binding.content.btnRefresh.setOnClickListener { onRefreshClick(it) }
        binding.btnBuy.setOnClickListener { onPlanClick(it) }
        binding.layoutHome.btnConnect.setOnClickListener { onConnectClick(it) }
        binding.layoutHome.tvLine.setOnClickListener { onLineClick(it) }
        binding.layoutHome.btnSwitchLine.setOnClickListener { onLineSwitchClick(it) }
        binding.layoutHome.btnMode.setOnClickListener { onModeClick(it) }
        binding.layoutHome.btnUpgrade.setOnClickListener { onUpgradeButtonClick(it) }
        binding.tvTabHome.setOnClickListener { onHomeTabClick(it) }
        binding.tvTabMy.setOnClickListener { onMyTabClick(it) }
    }

    /**
     * Both observers follow this activity's lifecycle, so they deliver only while it is started.
     * Mode codes 1, 2 and 3 show 全部加速 (accelerate all), 仅加速国外 (accelerate overseas only) and 应用模式
     * (app mode); other codes leave the label unchanged. Every isRunning value re-enables the
     * button.
     */
    fun observeVpnMode() {
        mainViewModel.vpnMode.observe(this) { mode ->
            if (mode != null) {
                when (mode) {
                    "1" -> binding.layoutHome.tvMode.setText("全部加速")
                    "2" -> binding.layoutHome.tvMode.setText("仅加速国外")
                    "3" -> binding.layoutHome.tvMode.setText("应用模式")
                }
            }
        }
        mainViewModel.isRunning.observe(this) { running ->
            binding.layoutHome.btnConnect.setEnabled(true)
            if (running) {
                // True swaps in the speeding image after 1200 ms; java.util.Timer runs the task on
                // its own thread, so ShowResetButtonTimerTask posts the change back to the UI
                // thread. False restores the start image at once.
                Timer().schedule(ShowResetButtonTimerTask(this), 1200L)
            } else {
                binding.layoutHome.btnConnect.setBackgroundResource(R.mipmap.icon_edc_start)
            }
        }
        mainViewModel.startListenBroadcast()
    }

    fun initBanner() {
        binding.layoutHome.banner
            .addBannerLifecycleObserver(this)
            .isAutoLoop(true)
            .setPageTransformer(AlphaPageTransformer())
            .setIndicator(CircleIndicator(this))
            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        // The adapter starts with an empty list; setBannerData supplies the items.
        val actBeanList = ArrayList<ActBean>()
        val bannerAdapter = HomeBannerAdapter(actBeanList)
        binding.layoutHome.banner.setAdapter(bannerAdapter)
        binding.layoutHome.banner.setOnBannerListener(object : OnBannerListener<ActBean?> {
            // eventType 1 opens targetUrl if any app can handle it, else shows a toast that the
            // device cannot open a browser; 2 opens the buy page and 3 opens login; null data or
            // other types do nothing.
            override fun OnBannerClick(data: ActBean?, position: Int) {
                if (data != null && data.eventType == 1) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.targetUrl))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@HomeActivity, "您的设置不支持浏览器访问", Toast.LENGTH_SHORT).show()
                    }
                } else if (data != null && data.eventType == 2) {
                    // The label names the ad: adId 5 gives "点击套餐(底部广告5)".
                    openBuyPage("点击套餐(底部广告${data.adId})")
                } else if (data != null && data.eventType == 3) {
                    AppFileAccessHelper.openLogin(this@HomeActivity)
                }
            }
        })
    }

    /**
     * lateinit lets the button lambdas refer to the dialog being built; the positive button
     * dismisses and opens the buy page with the expiry-dialog label, the negative one only
     * dismisses.
     */
    fun showExpiredDialog() {
        lateinit var dialog: ConfirmDialog
        dialog = ConfirmDialog.Builder(this)
            .setPositiveButton({
                dialog.dismiss()
                openBuyPage("点击套餐(到期提示框)")
            }, "购买会员")
            .setNegativeButton({ dialog.dismiss() }, "暂不购买")
            .setMessage("非常抱歉，您的会员时间已到期，为了不影响您的正常使用，您可以选择相应套餐进行购买续费。")
            .build()
        dialog.show()
    }
}
