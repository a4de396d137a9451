/*
 * Names the shared MMKV settings store used by SettingViewModel and the home screen.
 */
package com.zx.accel.sg2.ui

object Constants {
    const val MMKV_SETTING_STORAGE = "SETTING"
}
