package util

import android.content.Context

/** Reports a numbered event (6: mode chosen) with its label to the server. */
object StatsReporter {
    @JvmStatic
    fun reportEvent(context: Context, type: Int, label: String) {
        AppManager.reportEvent(context, "event_$type", label, "17", "258")
    }
}
