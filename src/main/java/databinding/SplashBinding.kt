package databinding

import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.galvafen.booster.huawei.R

/** View binding of `activity_splash` (written by hand: there is no binding generator). */
class SplashBinding private constructor(val root: RelativeLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SplashBinding =
            SplashBinding(inflater.inflate(R.layout.activity_splash, null, false) as RelativeLayout)
    }
}
