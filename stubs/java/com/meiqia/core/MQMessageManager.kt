// Stand-in for the customer-service chat SDK (com.meiqia.*): the messages of the conversation, kept on the
// device (a JSON array in the app's preferences).
package com.meiqia.core

import android.content.Context
import com.meiqia.core.bean.MQMessage
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class MQMessageManager private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("mq_messages", Context.MODE_PRIVATE)

    fun getMessages(): List<MQMessage> {
        val array = JSONArray(prefs.getString("messages", "[]"))
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            MQMessage(o.getString("id"), o.getString("content"), o.getBoolean("agent"))
        }
    }

    fun getMQMessage(id: String?): MQMessage? = getMessages().firstOrNull { it.id == id }

    /** Stores a message and returns it. */
    fun addMessage(content: String, fromAgent: Boolean): MQMessage {
        val message = MQMessage(UUID.randomUUID().toString(), content, fromAgent)
        val array = JSONArray(prefs.getString("messages", "[]"))
        array.put(JSONObject().put("id", message.id).put("content", content).put("agent", fromAgent))
        prefs.edit().putString("messages", array.toString()).apply()
        return message
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): MQMessageManager = MQMessageManager(context!!)
    }
}
