package com.zx.accel.sg2.bean

/** Stored routing modes ("pref_routing_mode"). */
enum class RouteMode(val value: String) {
    GLOBAL_PROXY("0"),
    RULE_PROXY("1")
}
