// Stand-in for the customer-service chat SDK (com.meiqia.*): init callback.
package com.meiqia.core.callback

interface OnInitCallback {
    fun onSuccess(result: String?)

    fun onFailure(code: Int, message: String?)
}
