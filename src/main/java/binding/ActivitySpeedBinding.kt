/*
 * Finds each view of the speed screen once, in the constructor, and holds it in a field. inflate
 * casts the result to LinearLayout, so a layout with another root type throws ClassCastException.
 */
package binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.widgets.NoticeView

/** View binding of `activity_speed` (written by hand: there is no binding generator). */
class ActivitySpeedBinding private constructor(val root: LinearLayout) {
    /**
     * Any id missing from the layout fails here with a NullPointerException when the binding is
     * built.
     */
    val adView: NoticeView = root.findViewById(R.id.notice_view)
    val expireTimeText: TextView = root.findViewById(R.id.tv_user_time)
    val connectButton: ImageView = root.findViewById(R.id.fl_conn)
    val connectStatusText: TextView = root.findViewById(R.id.tv_des1)
    val lineNameText: TextView = root.findViewById(R.id.tv_select_line)
    val claimTimeButton: TextView = root.findViewById(R.id.tv_receive)
    val buyButton: TextView = root.findViewById(R.id.tv_tab_buy)
    val bindButton: TextView = root.findViewById(R.id.tv_bind)
    val logoutButton: TextView = root.findViewById(R.id.fl_switch)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySpeedBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivitySpeedBinding =
            ActivitySpeedBinding(inflater.inflate(R.layout.activity_speed, parent, attach) as LinearLayout)
    }
}
