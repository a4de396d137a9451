/*
 * Sets up the application: after the superclass runs, MMKV storage is initialized, and then the
 * MeiQia chat SDK is started with a callback and its chat screen options are set.
 */
package com.galvafen.booster.huawei

import com.meiqia.core.MQManager
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.tencent.mmkv.MMKV
import com.zx.accel.sg2.SuperApplication

class AppLoader : SuperApplication() {
    fun configureChat() {
        MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT
        MQConfig.ui.backArrowIconResId = R.mipmap.ic_back
        MQConfig.isEvaluateSwitchOpen = false
        MQConfig.isVoiceSwitchOpen = false
        MQConfig.isSoundSwitchOpen = false
    }
    fun initMeiQia() {
        MQManager.setDebugMode(false)
        MQConfig.init(
            this,
            "YOUR_MEIQIA_APP_KEY",
            MeiQiaInitCallback()
        )
        // The chat options are set right after MQConfig.init returns, without waiting for the
        // callback.
        configureChat()
    }
    override fun onCreate() {
        super.onCreate()
        // MMKV.initialize has to run before MMKV is used, so it comes first after the superclass
        // setup.
        MMKV.initialize(this)
        initMeiQia()
    }

    class MeiQiaInitCallback : OnInitCallback {
        override fun onSuccess(result: String?) {
        }

        override fun onFailure(code: Int, message: String?) {
        }

    }
}
