/*
 * Reports an APK download's progress and failure in a screen's loading dialog and a toast. Both
 * callbacks switch to the UI thread and fetch the dialog through the supplier on each call, so a
 * null dialog is skipped. The dialog closes once progress reaches 100.
 */
package com.zx.accel.sg2.ui

import android.app.Activity
import dialog.LoadingDialog
import util.ApkDownloader
import util.ToastHelper

/** Shows the APK download's progress in the screen's loading dialog. */
class DownloadListener(private val activity: Activity, private val dialog: () -> LoadingDialog?) : ApkDownloader.Listener {
    /**
     * Reads the activity's current loadingDialog each time it is needed.
     */
    constructor(activity: AbsLoaderActivity) : this(activity, { activity.loadingDialog })

    override fun onProgress(progress: Int) {
        activity.runOnUiThread {
            dialog()?.setMessage("已下载 $progress%")
            if (progress >= 100) dialog()?.dismiss()
        }
    }

    override fun onFailure() {
        activity.runOnUiThread {
            dialog()?.dismiss()
            ToastHelper.show(activity, "下载失败")
        }
    }
}
