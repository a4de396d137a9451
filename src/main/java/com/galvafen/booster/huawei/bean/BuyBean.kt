/*
 * Purchasable package with price and description strings; ids, name and prices are fixed while the
 * selected, recommended and hot flags can change.
 */
package com.galvafen.booster.huawei.bean

data class BuyBean(
    val pid: Int = 0,
    val packageName: String = "套餐",
    val packagePrice: String = "",
    val oldPrice: String = "",
    val packageDes: String = "",
    var isSelected: Boolean = false,
    var isRecommend: Boolean = false,
    var isHot: Boolean = false,
    val packageId: String = "",
)
