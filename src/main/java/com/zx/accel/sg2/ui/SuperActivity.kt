/*
 * Sets up every screen in this package. It draws edge to edge with a transparent status bar, dark
 * status icons and a black navigation bar. It also creates the shared loadingDialog. Subclasses
 * supply the build id and channel that go into each UrlRequest, and override the no-op request
 * callbacks.
 */
package com.zx.accel.sg2.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import dialog.LoadingDialog
import app.network.RequestCallback
import app.network.UrlRequest
import params.RequestParam

abstract class SuperActivity : AppCompatActivity(), RequestCallback {

    var loadingDialog: LoadingDialog? = null
    private var statusBarHelper: WindowInsetsControllerCompat? = null

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs before any content is set, when window features
        // can still be requested.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Content is laid out behind the system bars, so layouts must handle the insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        statusBarHelper = WindowCompat.getInsetsController(window, window.decorView)
        // A light status bar appearance means dark icons, which stay readable over the transparent
        // bar on light content.
        statusBarHelper?.setAppearanceLightStatusBars(true)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK

        // Created after super.onCreate, so loadingDialog is null before that point and is accessed
        // with ?.
        loadingDialog = LoadingDialog.Builder(this)
            .setMessage("正在加载")
            .create()
    }

    override fun onDestroy() {
        // A request still in flight leaves the dialog showing; its window must not outlive the activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    abstract fun getBuildId(): String

    abstract fun getChannel(): String

    override fun onResult(key: String, result: String) {}

    override fun onError(key: String, error: String, errorCode: Int) {
    }

    /**
     * Shows the loading dialog with its last set message, then posts key with args. The response
     * reaches this activity's onResult or onError, which must close the dialog.
     */
    fun requestWithLoading(key: String, vararg args: RequestParam) {
        loadingDialog?.show()
        val request = UrlRequest(key, this, getBuildId(), getChannel())
        request.postRequest(this@SuperActivity, callback = this@SuperActivity, params = *args)
    }
}
