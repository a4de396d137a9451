/*
 * Lets the user pick one of three routing modes, kept in a multi-process MMKV store under
 * pref_routing_mode and pref_per_app_proxy. onCreate reads both keys to check one of three
 * markers, then wires the buttons. While AppManager.isConnected() is true, each mode handler
 * changes nothing and opens a disconnect dialog instead. Otherwise it writes both keys, reports a
 * stats event and moves the marker.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityModeBinding
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.tencent.mmkv.MMKV
import com.zx.accel.sg2.bean.RouteMode
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.Constants
import com.zx.accel.sg2.ui.SuperActivity
import dialog.ConfirmDialog
import util.AppManager
import util.StatsReporter
import java.util.UUID

class ModeActivity : SuperActivity() {

    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityModeBinding

    // 2 = multi-process mode
    private val settingsStorage by lazy { MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE) }

    /**
     * Both keys are written here because onCreate checks the per-app flag first. Setting it to
     * false clears an earlier per-app choice.
     */
    private fun onGlobalModeClick(view: View) {
        if (AppManager.isConnected()) {
            showDisconnectDialog()
            return
        }

        settingsStorage.encode("pref_routing_mode", "0")
        settingsStorage.encode("pref_per_app_proxy", false)
        // The three handlers report the same event with labels "1", "2" and "3", matching the
        // marker each one checks.
        StatsReporter.reportEvent(this, 6, "1")
        updateModeSelection(binding.ivSelect1)
    }

    private fun onRuleModeClick(view: View) {
        if (AppManager.isConnected()) {
            showDisconnectDialog()
            return
        }

        settingsStorage.encode("pref_routing_mode", "1")
        settingsStorage.encode("pref_per_app_proxy", false)
        StatsReporter.reportEvent(this, 6, "2")
        updateModeSelection(binding.ivSelect2)
    }

    /**
     * Per-app mode reuses routing mode "0". Only the per-app flag being true sets it apart from
     * global mode.
     */
    private fun onPerAppModeClick(view: View) {
        if (AppManager.isConnected()) {
            showDisconnectDialog()
            return
        }

        settingsStorage.encode("pref_routing_mode", "0")
        settingsStorage.encode("pref_per_app_proxy", true)
        StatsReporter.reportEvent(this, 6, "3")
        updateModeSelection(binding.ivSelect3)
    }

    private fun onAppListClick(view: View) {
        startActivity(Intent(this@ModeActivity, AppActivity::class.java))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * dialog is declared before it is built so the button lambdas can capture it. They run only
     * after a tap, by which time it holds the built dialog, so each button can dismiss it.
     */
    private fun showDisconnectDialog() {
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog.Builder(this)
            .setMessage("请断开当前连接后再选择加速模式")
            .setPositiveButton({ onDisconnectClick(dialog, it) }, "断开连接")
            .setNegativeButton({ onKeepConnectionClick(dialog, it) }, "暂不切换")
            .build()
        dialog.show()
    }

    /**
     * This disconnects but does not apply the mode that was tapped, so the user must tap it again.
     * A null or empty pref_conn_rid is replaced by a random UUID in the disconnect report.
     */
    private fun onDisconnectClick(dialog: ConfirmDialog?, view: View) {
        dialog?.dismiss()
        AppManager.disconnect(this)
        val connectId = settingsStorage.decodeString("pref_conn_rid")
        val resolvedConnectId = if (TextUtils.isEmpty(connectId)) UUID.randomUUID().toString() else connectId
        AppManager.reportDisconnect(this, "点击断开", resolvedConnectId, getBuildId(), getChannel())
    }

    private fun onKeepConnectionClick(dialog: ConfirmDialog?, view: View) {
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The per-app flag wins, and MMKV's decodeBool gives false for a missing key. A missing
        // routing mode falls back to RouteMode.GLOBAL_PROXY.value and shows marker 1. Any other
        // stored string, including rule mode's "1", shows marker 2.
        if (settingsStorage.decodeBool("pref_per_app_proxy") == true) {
            updateModeSelection(binding.ivSelect3)
        } else {
            val routingMode = settingsStorage.decodeString("pref_routing_mode") ?: RouteMode.GLOBAL_PROXY.value
            if (routingMode == RouteMode.GLOBAL_PROXY.value) {
                updateModeSelection(binding.ivSelect1)
            } else {
                updateModeSelection(binding.ivSelect2)
            }
        }

        binding.btnGlobalMode.setOnClickListener { onGlobalModeClick(it) }
        binding.btnRuleMode.setOnClickListener { onRuleModeClick(it) }
        binding.btnAppMode.setOnClickListener { onPerAppModeClick(it) }
        binding.tvAppList.setOnClickListener { onAppListClick(it) }
        binding.btnBack.setOnClickListener { onBackClick(it) }
    }

    // Reset all markers to the unselected background, then mark the chosen one
    private fun updateModeSelection(selectedImageView: ImageView) {
        binding.ivSelect1.setBackgroundResource(R.mipmap.ic_uncheck)
        binding.ivSelect2.setBackgroundResource(R.mipmap.ic_uncheck)
        binding.ivSelect3.setBackgroundResource(R.mipmap.ic_uncheck)
        // The chosen marker is set last because it is also one of the three reset above. This
        // leaves exactly one checked when the argument is one of them.
        selectedImageView.setBackgroundResource(R.mipmap.ic_checked)
    }
}
