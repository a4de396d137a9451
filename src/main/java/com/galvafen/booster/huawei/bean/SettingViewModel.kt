/*
 * Mirrors changes of the default preferences into the multi-process MMKV store named by
 * Constants.MMKV_SETTING_STORAGE. startListenPreferenceChange registers this view model as the
 * listener and onCleared removes it, so only changes made in between are copied.
 */
package com.galvafen.booster.huawei.bean

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.preference.PreferenceManager
import com.tencent.mmkv.MMKV
import com.zx.accel.sg2.ui.Constants

/** Copies settings changed in the default preferences into the "SETTING" store that the service reads. */
class SettingViewModel(application: Application) : AndroidViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(application)

    fun startListenPreferenceChange() {
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Copies only keys that start with pref_ and skips every pref_per_user key. For example,
        // pref_routing_mode passes and pref_per_user_urls does not, while pref_per_lines passes. A
        // null key is ignored.
        if (key == null || !key.startsWith("pref_") || key.startsWith("pref_per_user")) return
        val settings = MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE)
        // A removed key reads as null, and Long, Float or string-set values match no branch, so
        // none of these reach the store.
        when (val value = sharedPreferences.all[key]) {
            is String -> settings.encode(key, value)
            is Boolean -> settings.encode(key, value)
            is Int -> settings.encode(key, value)
        }
    }

    override fun onCleared() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }
}
