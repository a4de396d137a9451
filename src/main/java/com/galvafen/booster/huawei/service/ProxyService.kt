/*
 * Runs the proxy as a ZXAccelService. Creation attaches the service to ProxyManager, each start
 * command starts the proxy and the foreground notification, and destruction stops the proxy and
 * releases resources.
 */
package com.galvafen.booster.huawei.service

import android.content.Intent
import android.os.StrictMode
import proxy.ProxyManager
import com.zx.accel.sg2.service.ZXAccelService
import java.lang.ref.SoftReference

class ProxyService : ZXAccelService() {
    override fun loadBuildId(): String = "17"
    override fun loadChannel(): String = "258"

    override fun onCreate() {
        super.onCreate()
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        ProxyManager.attach(SoftReference(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        ProxyManager.stop()
        release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ProxyManager.start()
        startForegroundService()
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    override fun setup() {
        ProxyManager.reset()
    }
}
