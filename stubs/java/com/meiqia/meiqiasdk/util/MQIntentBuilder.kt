// Stand-in for the customer-service chat SDK (com.meiqia.*): builds the intent that opens the conversation
// screen with the client's customized id and info.
package com.meiqia.meiqiasdk.util

import android.content.Context
import android.content.Intent

class MQIntentBuilder(context: Context, activityClass: Class<*>) {
    private val intent = Intent(context, activityClass)

    fun setCustomizedId(id: String?): MQIntentBuilder = apply { intent.putExtra(CUSTOMIZED_ID, id) }

    fun updateClientInfo(info: HashMap<String, String>): MQIntentBuilder =
        apply { intent.putExtra(CLIENT_INFO, info) }

    fun build(): Intent = intent

    companion object {
        const val CUSTOMIZED_ID = "customizedId"
        const val CLIENT_INFO = "clientInfo"
    }
}
