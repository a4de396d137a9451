/*
 * Holds the three views of the app list screen, found once in the constructor. An id missing from
 * the layout makes construction fail with a NullPointerException, and a root other than
 * LinearLayout fails the cast in inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.R

/** View binding of `activity_app` (written by hand: there is no binding generator). */
class ActivityAppBinding private constructor(val root: LinearLayout) {
    val backButton: ImageView = root.findViewById(R.id.back_iv)
    val searchInput: EditText = root.findViewById(R.id.etSearch)
    val appList: RecyclerView = root.findViewById(R.id.listView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAppBinding = inflate(inflater, null, false)

        // With attach true, LayoutInflater returns the parent, so the parent is cast and searched.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityAppBinding =
            ActivityAppBinding(inflater.inflate(R.layout.activity_app, parent, attach) as LinearLayout)
    }
}
