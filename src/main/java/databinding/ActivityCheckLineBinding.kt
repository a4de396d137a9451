/*
 * Holds the back button and the two check buttons of the line check screen, found once when the
 * binding is built. A missing id fails with a NullPointerException, and a root other than
 * LinearLayout fails the cast in inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_check_line` (written by hand: there is no binding generator). */
class ActivityCheckLineBinding private constructor(val root: LinearLayout) {
    val backButton: ImageView = root.findViewById(R.id.back_iv)
    /**
     * Bound to the tv_website view.
     */
    val ipCheckButton: TextView = root.findViewById(R.id.tv_website)
    val youtubeButton: TextView = root.findViewById(R.id.tv_youtube)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCheckLineBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityCheckLineBinding =
            ActivityCheckLineBinding(inflater.inflate(R.layout.activity_check_line, parent, attach) as LinearLayout)
    }
}
