// Stand-in for the app-store update SDK (com.huawei.*): upgrade info (never sent: the stand-in has no update).
package com.huawei.updatesdk.service.appmgr.bean

import java.io.Serializable

class ApkUpgradeInfo : Serializable {
    var devType: Int = 0

    fun setDevType_(type: Int) {
        devType = type
    }
}
