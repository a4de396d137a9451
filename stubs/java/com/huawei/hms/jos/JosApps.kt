// Stand-in for the app-store update SDK (com.huawei.*): the update client always answers that there is no
// update (status 3), on the main thread.
package com.huawei.hms.jos

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

object JosApps {
    @JvmStatic
    fun getAppUpdateClient(context: Context): AppUpdateClient = AppUpdateClient

    object AppUpdateClient {
        private var callback: CheckUpdateCallBack? = null

        fun checkAppUpdate(context: Context, callBack: CheckUpdateCallBack) {
            callback = callBack
            Handler(Looper.getMainLooper()).post {
                callback?.onUpdateInfo(Intent().putExtra("status", NO_UPGRADE_INFO))
            }
        }

        fun showUpdateDialog(context: Context, info: ApkUpgradeInfo, forceUpdate: Boolean) {}

        fun releaseCallBack() {
            callback = null
        }

        const val NO_UPGRADE_INFO = 3
    }
}
