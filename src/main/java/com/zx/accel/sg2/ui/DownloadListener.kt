package com.zx.accel.sg2.ui

import util.ApkDownloader
import util.ToastHelper

/** Shows the download's progress in the splash's loading dialog. */
class DownloadListener(private val activity: AbsLoaderActivity) : ApkDownloader.Listener {
    override fun onProgress(progress: Int) {
        activity.runOnUiThread {
            activity.loadingDialog?.setMessage("已下载 $progress%")
            if (progress >= 100) activity.loadingDialog?.dismiss()
        }
    }

    override fun onFailure() {
        activity.runOnUiThread {
            activity.loadingDialog?.dismiss()
            ToastHelper.show(activity, "下载失败")
        }
    }
}
