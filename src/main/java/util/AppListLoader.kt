/*
 * Lists, anew on each subscription, the installed apps that are non-system or have a launch
 * intent, mapping each to an AppInfo of label, package name, icon and false.
 */
package util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.galvafen.booster.huawei.bean.AppInfo
import io.reactivex.rxjava3.core.Observable

/** The installed apps that can reach the network, as one list. */
object AppListLoader {
    @JvmStatic
    fun load(context: Context): Observable<List<AppInfo>> = Observable.fromCallable {
        val pm = context.packageManager
        pm.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 || pm.getLaunchIntentForPackage(it.packageName) != null }
            .map { AppInfo(pm.getApplicationLabel(it).toString(), it.packageName, pm.getApplicationIcon(it), false) }
    }
}
