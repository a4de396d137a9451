/*
 * Activity base that lays content out edge to edge behind the system bars, with a transparent
 * status bar using dark icons and a black navigation bar. The insets controller is kept in
 * statusBarHelper, set during onCreate, for subclasses to read.
 */
package com.galvafen.booster.huawei.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

abstract class BaseActivity : AppCompatActivity() {
    @JvmField
    var statusBarHelper: WindowInsetsControllerCompat? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before super.onCreate, because window features can
        // no longer be requested once content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        statusBarHelper = WindowCompat.getInsetsController(window, window.decorView)
        statusBarHelper?.isAppearanceLightStatusBars = true

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
}

    fun getStatusBarHelper(): WindowInsetsControllerCompat? {
        return statusBarHelper
    }
}
