/*
 * Holds an app's name, package and icon, plus a mutable selection flag.
 */
package com.galvafen.booster.huawei.bean

import android.graphics.drawable.Drawable

data class AppInfo(
    val name: String,
    val packName: String,
    val icon: Drawable,
    var isSelect: Boolean
)
