/*
 * Splash screen that drives the startup chain it inherits from AbsLoaderActivity. onCreate styles
 * the system bars, inflates the layout and calls checkStoragePermission. On Android 11 and later,
 * that method first opens the all-files-access settings screen if access is not granted, and
 * otherwise checks the package signature. A failed signature check shows a dialog whose buttons
 * either request storage access and finish, or exit the process; a passing check calls fetchUrls.
 * checkAppUpdate runs the HMS update check only when both Huawei packages are installed, and
 * goHome and goLogin finish the splash after starting the next screen.
 */
package com.galvafen.booster.huawei.ui

import databinding.SplashBinding
import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.zx.accel.sg2.ui.AbsLoaderActivity
import dialog.ConfirmDialog
import util.AppManager
import androidx.core.view.WindowCompat
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.system.exitProcess
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import security.AppFileAccessHelper
import security.SignatureVerifier

@SuppressLint("CustomSplashScreen")
class SplashActivity : AbsLoaderActivity() {
    private lateinit var binding: SplashBinding
    /**
     * Held so that either button handler can dismiss the dialog; it stays null until the signature
     * check fails.
     */
    private var serviceDialog: ConfirmDialog? = null

    fun onContactServiceClick(view: View) {
        // Without the storage permission it is requested (request code 1) and the dialog stays
        // open. The storage step and finish() only run once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        } else {
            serviceDialog?.dismiss()
            AppFileAccessHelper.ensureAccess(this)
            finish()
        }
    }

    /**
     * The dialog is dismissed before exitProcess(0), because nothing after that call runs.
     */
    fun onExitClick(view: View) {
        serviceDialog?.dismiss()
        exitProcess(0)
    }

    /**
     * On API 30 and later, a missing all-files-access grant opens the settings page through
     * checkApkLauncher and returns, so the signature check and fetchUrls do not run in that call.
     */
    override fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The package: URI opens the settings page for this app instead of the list of all
                // apps.
                intent.setData(Uri.parse("package:$packageName"))
                checkApkLauncher.launch(intent)
                return
            }
        }
        if (!SignatureVerifier(this).checkSignature()) {
            serviceDialog = ConfirmDialog.Builder(this)
                .setPositiveButton({ view -> onContactServiceClick(view) }, "联系客服")
                .setNegativeButton({ view -> onExitClick(view) }, "退出应用")
                .setMessage("检测到您的安装包异常,请联系客服获取正版安装包.").create()
            serviceDialog?.show()
        } else {
            fetchUrls()
        }
    }

    /**
     * The activity is held through a WeakReference so that a pending update check does not keep it
     * alive; every use goes through get() and is skipped once the activity is gone.
     */
    private class UpdateCheckCallback(activity: SplashActivity) :
        CheckUpdateCallBack {
        private var activityRef: WeakReference<SplashActivity>? = null

        init {
            this.activityRef = WeakReference(activity)
        }

        override fun onUpdateInfo(updateIntent: Intent?) {
            updateIntent?.let { intent ->
                val status = intent.getIntExtra("status", -1)

                // A cancelled compulsory update schedules the process kill whatever the status is.
                if (intent.getBooleanExtra("compulsoryUpdateCancel", false)) {
                    activityRef?.get()?.scheduleProcessKill()
                }

                // Status 3 goes straight to login. Any other status (including -1 when the extra
                // is missing) first shows the update dialog if upgrade info is attached.
                when (status) {
                    3 -> activityRef?.get()?.loginWithSavedCredentials()
                    else -> {
                        when (val updateInfo: Serializable? =
                            intent.getSerializableExtra("updatesdk_update_info")) {
                            is ApkUpgradeInfo -> {
                                updateInfo.setDevType_(0)
                                val currentActivity = activityRef?.get()
                                currentActivity?.let {
                                    // The loading dialog is dismissed first, so it is not shown
                                    // together with the update dialog.
                                    it.loadingDialog?.dismiss()
                                    JosApps.getAppUpdateClient(it)
                                        .showUpdateDialog(it, updateInfo, false)
                                }
                            }
                        }

                        // After the update dialog, only statuses 4 and 5 continue to login; other
                        // statuses stop here.
                        when (status) {
                            4, 5 -> activityRef?.get()?.loginWithSavedCredentials()
                        }
                    }
                }
            }
        }

        /**
         * These three callbacks do nothing, so these SDK outcomes do not move the startup chain
         * forward from this class.
         */
        override fun onMarketInstallInfo(intent: Intent?) {
        }

        override fun onUpdateStoreError(rtnCode: Int) {
        }

        override fun onMarketStoreError(rtnCode: Int) {
        }
    }

    override fun checkAppUpdate() {
        // Both packages must be installed; if either is missing, the update check is skipped and
        // login runs at once.
        if (AppManager.isInstalled("com.huawei.appmarket", this) && AppManager.isInstalled("com.huawei.hwid", this)) {
            JosApps.getAppUpdateClient(this).checkAppUpdate(
                this,
                UpdateCheckCallback(
                    this
                )
            )
        } else {
            loginWithSavedCredentials()
        }
    }

    override fun goHome() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun goLogin() {
        loadingDialog?.dismiss()
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getProductCode(): String = "17"

    override fun getChannelCode(): String = "258"

    /**
     * Walks the running processes and, for each one with this package's name whose importance
     * value is above IMPORTANCE_SERVICE, asks the system to kill the package's background
     * processes. It then kills its own pid and exits. Exceptions are printed and swallowed, so a
     * failure leaves the process running.
     */
    private fun killOtherProcesses() {
        try {
            val activityService =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processList = activityService.runningAppProcesses
            for (processInfo in processList) {
                if (processInfo.processName == this.packageName && processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    activityService.killBackgroundProcesses(this.packageName)
                }
            }
            Process.killProcess(Process.myPid())
            exitProcess(0)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The update client's callback is released first. The kill is then posted to the main looper
     * and runs 100 ms later, outside the current call.
     */
    private fun scheduleProcessKill() {
        JosApps.getAppUpdateClient(this).releaseCallBack()
        Handler(Looper.getMainLooper()).postDelayed({
            killBackgroundApps()
        }, 100L)
    }

    private fun killBackgroundApps() {
        killOtherProcesses()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        insetsController?.isAppearanceLightStatusBars = false
        // This flag is needed for the black statusBarColor and navigationBarColor below to take
        // effect; with light status bars turned off, the bar icons are drawn light on the black
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        binding = SplashBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Starts the startup chain described above.
        checkStoragePermission()
    }

    override fun isSplashAllowed(): Boolean {
        return false
    }
}
