/*
 * Holds the back button, the empty-state text and the list of the buy list screen, all found in
 * the constructor. inflate casts the inflated view to LinearLayout, so another root type throws
 * ClassCastException.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.R

/** View binding of `activity_buy_list` (written by hand: there is no binding generator). */
class ActivityBuyListBinding private constructor(val root: LinearLayout) {
    val backButton: ImageView = root.findViewById(R.id.back_iv)
    /**
     * Typed as TextView, so the fl_empty view must be a TextView or a subclass of it.
     */
    val emptyView: TextView = root.findViewById(R.id.fl_empty)
    val recyclerView: RecyclerView = root.findViewById(R.id.listView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBuyListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityBuyListBinding =
            ActivityBuyListBinding(inflater.inflate(R.layout.activity_buy_list, parent, attach) as LinearLayout)
    }
}
