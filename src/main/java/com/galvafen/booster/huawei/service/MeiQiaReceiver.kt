/*
 * Turns MeiQia new-message broadcasts into a notification that opens the chat screen, unless that
 * screen is in the foreground. onReceive stores the context, checks the action and the foreground
 * flag, and looks the message up by id. showMessageNotification then builds a pending intent from
 * chatIntent, creates the channel on Android O and later, and posts the notification. The
 * notification manager is fetched once and cached, so context must be set before any of these
 * methods run.
 */
package com.galvafen.booster.huawei.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.meiqia.core.MQMessageManager
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.CustomizedMQConversationActivity
import identity.UuidProvider
import security.AppFileAccessHelper

class MeiQiaReceiver : BroadcastReceiver() {

    /**
     * Set on each onReceive; showMessageNotification throws if it is still null.
     */
    private var context: Context? = null
    private val channelId = "messageChannelId"
    /**
     * A fixed id, so each new message replaces the notification already shown.
     */
    private val notifyId = 20
    private val requestCode = 21
    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null

    /**
     * Creating a channel whose id already exists does not add a second one, so this can run before
     * every notification.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel() {
        val channel = NotificationChannel(
            channelId,
            "message Service",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        getNotificationManager()?.createNotificationChannel(channel)
    }

    fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            notificationManager =
                context?.getSystemService(NotificationManager::class.java)
        }
        return notificationManager
    }

    fun showMessageNotification(contentString: String) {
        val context = context!!
        val intent = chatIntent(context)
        // FLAG_UPDATE_CURRENT puts the newest intent extras into an existing pending intent with
        // the same request code, and FLAG_ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        builder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("客服回复")
                .setContentText(contentString)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
        getNotificationManager()?.notify(notifyId, builder?.build())
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        this.context = context
        if(intent?.action == "new_msg_received_action") {
            if(AppFileAccessHelper.isForeground()) {
                return
            }
            val msgId = intent.getStringExtra("msgId")
            val mqMessage =
                MQMessageManager.getInstance(context).getMQMessage(msgId)
            // A message id that the store does not hold has no text to show.
            val msgContent = mqMessage?.content ?: return
            showMessageNotification(msgContent)
        }
    }

    companion object {
        /** The chat screen's intent with the user's customized id and client info (the notification's and the contact button's). */
        @JvmStatic
        fun chatIntent(context: Context): Intent {
            // 读取用户 ID，0 表示未登录
            val userId = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_per_user_id", 0)
            // 获取 UUID
            val uuid = UuidProvider.getUuid(context)
            val clientInfo = HashMap<String, String>()
            // A logged-out user gets the not-logged-in label with the current milliseconds
            // appended, so each call makes a new id; user 42 always gets "42".
            val identifier = if (userId == 0) "未登录${System.currentTimeMillis()}" else "$userId"
            clientInfo["name"] = identifier
            clientInfo["UUID"] = uuid
            clientInfo["用户ID"] = if (userId != 0) "$userId" else "未登录"
            clientInfo["品牌"] = "17"
            clientInfo["渠道"] = "258"

            // The name entry is also used as the customized id, which ties the chat visitor to
            // that identifier.
            return MQIntentBuilder(context, CustomizedMQConversationActivity::class.java)
                .setCustomizedId(clientInfo["name"])
                .updateClientInfo(clientInfo)
                .build()
        }
    }
}
