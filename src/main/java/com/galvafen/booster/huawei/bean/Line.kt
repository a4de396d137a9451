/*
 * Route record with a fixed name, address, port, flag and id, plus mutable free, selection,
 * availability and delay state.
 */
package com.galvafen.booster.huawei.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Line(
    val lineName: String ="请选择线路",
    val lineIp: String ="",
    val linePort: Int = 0,
    val lineFlag: String = "",
    val lineId: Int = 0,
    var isFree: Int = 0,
    var isSelected: Boolean = false,
    var isComplete: Boolean = false,
    var isAvailable: Boolean = true,
    var delay: Int = 0,
    var usable: Boolean = true,
) : Parcelable
