/*
 * Scheduled 1200 ms after isRunning turns true; hands ResetButtonTask to runOnUiThread.
 */
package com.galvafen.booster.huawei.ui

import java.util.TimerTask

// 定时结束后回到主线程更新连接按钮
class ShowResetButtonTimerTask(private val activity: HomeActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(ResetButtonTask(activity))
    }
}
