package vpn

import android.content.Context
import android.content.Intent
import android.os.Build
import com.galvafen.booster.huawei.service.ProxyService

object VpnHelper {
    /** Starts the VPN service; its permission was granted through VpnService.prepare before. */
    @JvmStatic
    fun startVpn(context: Context) {
        val intent = Intent(context, ProxyService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    }
}
