/*
 * Base activity that loads the installed apps off the main thread when it is created. It drops the
 * android package, this app's own package and com.zx.accel.sg2, puts the apps saved in the per-app
 * proxy set first, and passes the list and the set to the subclass on the main thread. The loading
 * dialog is shown before the load and dismissed after onAppsLoaded.
 */
package com.zx.accel.sg2.ui

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.galvafen.booster.huawei.bean.AppInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import util.AppListLoader

abstract class AbsAppActivity : SuperActivity() {
    val settingsStorage: MMKV by lazy {
        MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE)
    }

    /** This app's own package, left out of the list. */
    val addonName: String get() = packageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadProxyApps()
    }

    private fun loadProxyApps() {
        loadingDialog?.show()
        val proxySet: MutableSet<String>? =
            settingsStorage.decodeStringSet("pref_per_app_proxy_set", null)
        // sortedBy on a Boolean puts false first, so apps in the set come first, and the stable
        // sort keeps the loader's order within each group; for example, [a, b, c] with the set {c}
        // becomes [c, a, b].
        AppListLoader.load(this).subscribeOn(Schedulers.io()).map {
            it.filter { app ->
                !(app.packName == "android" || app.packName == addonName || app.packName == "com.zx.accel.sg2")
            }.sortedBy {
                !proxySet.orEmpty().contains(it.packName)
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe { apps ->
            onAppsLoaded(apps, proxySet)
            loadingDialog?.dismiss()
        }
    }

    protected abstract fun onAppsLoaded(apps: List<AppInfo>, proxySet: Set<String>?)
}
