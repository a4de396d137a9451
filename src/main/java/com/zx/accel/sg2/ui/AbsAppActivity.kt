package com.zx.accel.sg2.ui

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.galvafen.booster.huawei.bean.AppInfo
import k5.AppListLoader

abstract class AbsAppActivity : SuperActivity() {
    private val settingsStorage: MMKV by lazy {
        MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadProxyApps()
    }

    private fun loadProxyApps() {
        loadingDialog?.show()
        val proxySet: MutableSet<String>? =
            settingsStorage.decodeStringSet("pref_per_app_proxy_set", null)
        // Drops "android", the addon and this app's own package. sortedBy on a Boolean puts false
        // first, so apps in the proxy set come first. A null set counts as empty.
        AppListLoader.load(this).o(e8.a_2.c()).d {
            it.filter { app ->
                !(app.packageName == "android" || app.packageName == addonName || app.packageName == "com.zx.accel.sg2")
            }.sortedBy {
                !proxySet.orEmpty().contains(it.packageName)
            }
        }.e(r7.a_2.b()).n { apps ->
            onAppsLoaded(apps, proxySet)
            // Dismissed only after onAppsLoaded returns.
            loadingDialog?.dismiss()
        }
    }

    protected abstract fun onAppsLoaded(apps: List<AppInfo>, proxySet: MutableSet<String>?)
}
