package identity

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.UUID

/** A random id made on first use and kept for this installation. */
object UuidProvider {
    @JvmStatic
    fun getUuid(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        var uuid = prefs.getString("pref_device_uuid", null)
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            prefs.edit().putString("pref_device_uuid", uuid).apply()
        }
        return uuid
    }
}
