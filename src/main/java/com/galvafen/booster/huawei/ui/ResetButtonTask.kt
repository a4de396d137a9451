/*
 * Sets the connect button to its speeding image; must run on the UI thread.
 */
package com.galvafen.booster.huawei.ui

import com.galvafen.booster.huawei.R

// 更新连接按钮背景
class ResetButtonTask(private val activity: HomeActivity) : Runnable {
    override fun run() {
        activity.binding.layoutHome.btnConnect.setBackgroundResource(R.mipmap.icon_edc_speeding)
    }
}
