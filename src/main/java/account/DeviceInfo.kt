package account

import android.content.Context
import identity.UuidProvider

/** The device id sent as `macid`: the installation's id without dashes. */
object DeviceInfo {
    @JvmStatic
    fun getMacId(context: Context): String = UuidProvider.getUuid(context).replace("-", "")

    @JvmStatic
    fun macId(context: Context): String = getMacId(context)
}
