// Stand-in for the app-store update SDK (com.huawei.*): the update check's callback.
package com.huawei.updatesdk.service.otaupdate

import android.content.Intent

interface CheckUpdateCallBack {
    fun onUpdateInfo(intent: Intent?)
    fun onMarketInstallInfo(intent: Intent?)
    fun onMarketStoreError(rtnCode: Int)
    fun onUpdateStoreError(rtnCode: Int)
}
