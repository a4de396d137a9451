package com.galvafen.booster.huawei.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import j0.i0_2
import j0.k0_2

abstract class BaseActivity : AppCompatActivity() {
    @JvmField
    var statusBarHelper: k0_2? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is attached, so this stays ahead of
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        i0_2.b(window, false)
        statusBarHelper = i0_2.a(window, window.decorView)
        statusBarHelper?.b(true)

        // The bar colours set below take effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
}

    fun getStatusBarHelper(): k0_2? {
        return statusBarHelper
    }
}
