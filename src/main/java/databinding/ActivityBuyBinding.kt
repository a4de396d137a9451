/*
 * Holds the back button and the progress web view of the buy screen, found once in the
 * constructor. A missing id fails construction with a NullPointerException, and inflate requires a
 * LinearLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.views.ProgressWebView

/** View binding of `activity_buy` (written by hand: there is no binding generator). */
class ActivityBuyBinding private constructor(val root: LinearLayout) {
    val backButton: ImageView = root.findViewById(R.id.back_iv)
    /**
     * The view must be a ProgressWebView in the layout, or the assignment fails with a
     * ClassCastException.
     */
    val webView: ProgressWebView = root.findViewById(R.id.webView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBuyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityBuyBinding =
            ActivityBuyBinding(inflater.inflate(R.layout.activity_buy, parent, attach) as LinearLayout)
    }
}
