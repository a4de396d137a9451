/*
 * Mutable ad record; every field defaults to zero or an empty string.
 */
package com.galvafen.booster.huawei.bean

data class ActBean(
    var adId: Int = 0,
    var eventType: Int = 0,
    var imageUrl: String = "",
    var targetUrl: String = ""
)
