/*
 * Base of the VPN service: subclasses supply the build id, the channel and setup, and onCreate
 * runs setup before registering a receiver that stops the service on ACTION_STOP.
 * startForegroundService shows an ongoing notification that opens the launch activity.
 * broadcastState sends the running flag only to this package, where MainViewModel listens. release
 * undoes onCreate's registration, removes the notification and broadcasts that the service
 * stopped.
 */
package com.zx.accel.sg2.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galvafen.booster.huawei.R

/**
 * The VPN service base: a foreground notification while it runs, the running state broadcast to
 * the app ([ACTION_STATE], extra "running"), and a stop request ([ACTION_STOP]) that ends it.
 */
abstract class ZXAccelService : VpnService() {
    abstract fun loadBuildId(): String
    abstract fun loadChannel(): String
    abstract fun setup()

    /**
     * Any ACTION_STOP broadcast ends the service; the intent's contents are not read.
     */
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        setup()
        val filter = IntentFilter(ACTION_STOP)
        // From Android 13 the receiver is not exported, so other apps cannot stop the service this
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(stopReceiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(stopReceiver, filter)
    }

    fun startForegroundService() {
        val manager = getSystemService(NotificationManager::class.java)
        // Notification channels exist only from Android 8. Creating the channel again with the
        // same id is allowed, so every call may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "加速服务", NotificationManager.IMPORTANCE_LOW))
        }
        // Without a launch intent the notification has no tap action.
        val open = packageManager.getLaunchIntentForPackage(packageName)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("加速中")
            .setOngoing(true)
            .setContentIntent(open?.let { PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        // Uses the fixed NOTIFY_ID, so a repeated call replaces the same notification.
        startForeground(NOTIFY_ID, notification)
    }

    /** Tells the app whether the accelerator runs. */
    fun broadcastState(running: Boolean) {
        // setPackage limits delivery to this app.
        sendBroadcast(Intent(ACTION_STATE).setPackage(packageName).putExtra("running", running))
    }

    /**
     * Must run once after onCreate: unregistering a receiver that is no longer registered throws
     * IllegalArgumentException.
     */
    fun release() {
        unregisterReceiver(stopReceiver)
        stopForeground(STOP_FOREGROUND_REMOVE)
        broadcastState(false)
    }

    companion object {
        const val ACTION_STATE = "com.zx.accel.sg2.action.STATE"
        const val ACTION_STOP = "com.zx.accel.sg2.action.STOP"
        const val CHANNEL_ID = "accel_service"
        const val NOTIFY_ID = 1
    }
}
