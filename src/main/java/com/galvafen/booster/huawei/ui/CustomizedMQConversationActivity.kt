/*
 * Shows MeiQia's chat screen restyled with slide transitions and an edge-to-edge window with a
 * transparent status bar. It also records through AppFileAccessHelper whether the screen is on
 * display.
 */
package com.galvafen.booster.huawei.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.galvafen.booster.huawei.R
import security.AppFileAccessHelper

class CustomizedMQConversationActivity : MQConversationActivity() {
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature must come before super.onCreate, which sets the content view; calling it
        // after that throws.
        this.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
        // With decor fitting turned off the content draws behind the system bars, so the
        // transparent status bar shows the screen beneath it, and isAppearanceLightStatusBars asks
        // for dark status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
    }

    override fun onDestroy() {
        super.onDestroy()
        AppFileAccessHelper.setForeground(false)
    }

    override fun onPause() {
        // The foreground flag is cleared on pause and on destroy and set again on resume.
        // MeiQiaReceiver reads it to skip notifications.
        super.onPause()
        AppFileAccessHelper.setForeground(false)
    }

    override fun onResume() {
        super.onResume()
        AppFileAccessHelper.setForeground(true)
    }
}
