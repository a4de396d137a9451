/*
 * Handles the step after an update has been downloaded. The result from installLauncher either
 * installs through updateHelper or shows a dialog. That dialog lets the user allow unknown sources
 * or quit the app. Both nullable fields are read null-safely, so nothing happens while they are
 * unset. Only "user_info" results are stored, and errors are ignored.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import dialog.ConfirmDialog
import util.ApkDownloader
import kotlin.system.exitProcess

abstract class AbsMoreActivity : SuperActivity() {

    var unknownSourceDialog: ConfirmDialog? = null
    var updateHelper: ApkDownloader? = null
    /**
     * Registered as a field initializer, during construction, because registerForActivityResult
     * must be called before the activity is started.
     */
    val installLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onInstallResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only RESULT_OK installs. Any other result code, including a cancel, shows the
     * unknown-sources dialog.
     */
    protected fun onInstallResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            updateHelper?.install()
        } else {
            val builder = ConfirmDialog.Builder(this)
                .setPositiveButton({ onEnableUnknownSources(it) }, "现在开启")
                .setNegativeButton({ onExitApp(it) }, "退出应用")
                .setMessage("请允许安装未知来源后再进行软件更新")

            unknownSourceDialog = builder.create()
            unknownSourceDialog?.show()
        }
    }

    /**
     * On API 26 and above, permission is requested only if the app cannot already install
     * packages. Below API 26 this only closes the dialog.
     */
    protected fun onEnableUnknownSources(v: View) {
        unknownSourceDialog?.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                updateHelper?.requestInstallPermission()
            }
        }
    }

    protected fun onExitApp(v: View) {
        unknownSourceDialog?.dismiss()
        // Ends the whole process, not just this activity.
        exitProcess(0)
    }

    override fun onResult(key: String, result: String) {
        if (key == "user_info") {
            AccountManager.saveUserInfo(this, result)
        }
    }

    override fun onError(key: String, error: String, errorCode: Int) {
    }
}
