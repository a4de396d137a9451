// Stand-in for the customer-service chat SDK (com.meiqia.*): one text message of a conversation.
package com.meiqia.core.bean

data class MQMessage(val id: String, val content: String, val fromAgent: Boolean)
