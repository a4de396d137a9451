// Stand-in for the customer-service chat SDK (com.meiqia.*): its settings and init. There is no chat
// server: init answers the callback at once.
package com.meiqia.meiqiasdk.util

import android.content.Context
import com.meiqia.core.callback.OnInitCallback

object MQConfig {
    var appKey: String? = null
    var isEvaluateSwitchOpen = true
    var isVoiceSwitchOpen = true
    var isSoundSwitchOpen = true

    object ui {
        var titleGravity = MQTitleGravity.CENTER
        var backArrowIconResId = 0

        enum class MQTitleGravity { LEFT, CENTER }
    }

    @JvmStatic
    fun init(context: Context, appKey: String, callback: OnInitCallback) {
        this.appKey = appKey
        callback.onSuccess(appKey)
    }
}
