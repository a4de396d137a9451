// Stand-in for the customer-service chat SDK (com.meiqia.*): the SDK's manager; only the debug switch is called.
package com.meiqia.core

object MQManager {
    var debugMode = false

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }
}
