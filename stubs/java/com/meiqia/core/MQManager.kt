// Stand-in for the customer-service chat SDK (com.meiqia.*): the SDK's manager; only the debug switch is called.
package com.meiqia.core

object MQManager {
    private var debug = false

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        this.debug = debug
    }
}
