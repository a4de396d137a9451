/*
 * Exposes whether the VPN runs as LiveData, first taken from ProxyManager and then updated by the
 * service's state broadcast. startListenBroadcast registers the receiver on the application
 * context at most once, and onCleared unregisters it.
 */
package com.galvafen.booster.huawei.bean

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zx.accel.sg2.service.ZXAccelService
import proxy.ProxyManager

/** The VPN's running state (from the service's broadcast) and the mode label code. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning = MutableLiveData<Boolean>()
    val vpnMode = MutableLiveData<String>()
    /**
     * Prevents a second registration of the same receiver when startListenBroadcast is called
     * again.
     */
    private var listening = false

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent, or an intent without the extra, counts as stopped.
            isRunning.value = intent?.getBooleanExtra("running", false) == true
        }
    }

    fun startListenBroadcast() {
        // Refreshed on every call, so the value is current even when the receiver is already
        // registered.
        isRunning.value = ProxyManager.isRunning
        if (listening) return
        listening = true
        val filter = IntentFilter(ZXAccelService.ACTION_STATE)
        val app = getApplication<Application>()
        // From Android 13 the receiver is registered as not exported, so other apps cannot send it
        // the state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) app.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else app.registerReceiver(stateReceiver, filter)
    }

    override fun onCleared() {
        if (listening) getApplication<Application>().unregisterReceiver(stateReceiver)
        listening = false
    }
}
