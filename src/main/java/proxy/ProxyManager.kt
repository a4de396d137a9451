package proxy

import com.galvafen.booster.huawei.bean.Line
import com.tencent.mmkv.MMKV
import com.zx.accel.sg2.ui.Constants
import com.zx.accel.sg2.service.ZXAccelService
import java.lang.ref.SoftReference
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The project's part of the tunnel: a session against the chosen line ("pref_per_line" in
 * "SETTING"), which runs while a TCP connection to the line's ip:port is open. The tunnel device
 * and packet engine are not part of this build.
 */
object ProxyManager {
    private var serviceRef: SoftReference<ZXAccelService>? = null
    private var socket: Socket? = null

    @Volatile
    var isRunning = false
        private set

    fun attach(service: SoftReference<ZXAccelService>) {
        serviceRef = service
    }

    fun start() {
        val line = MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE)
            .decodeParcelable("pref_per_line", Line::class.java, null)
        Thread {
            val connected = try {
                if (line == null || line.lineIp.isEmpty()) throw IllegalStateException("no line")
                val s = Socket()
                s.connect(InetSocketAddress(line.lineIp, line.linePort), 5000)
                socket = s
                true
            } catch (e: Exception) {
                false
            }
            isRunning = connected
            val service = serviceRef?.get()
            service?.broadcastState(connected)
            if (!connected) service?.stopSelf()
        }.start()
    }

    fun stop() {
        try {
            socket?.close()
        } catch (_: Exception) {
        }
        socket = null
        isRunning = false
    }

    fun reset() {
        stop()
    }
}
