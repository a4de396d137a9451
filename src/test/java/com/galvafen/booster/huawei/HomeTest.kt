/*
 * Opens HomeActivity twice against the server. On the first open, the GuideDialog shows and is
 * stepped through with next and finish, and the mode label shows the default text. setBannerData
 * then sizes the banner from the screen width. On the second open, no guide appears.
 */
package com.galvafen.booster.huawei

import android.widget.TextView
import com.galvafen.booster.huawei.ui.GuideDialog
import com.galvafen.booster.huawei.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /** The guide shows on the first open only; the mode label follows the stored mode (global by default); the banner keeps the image's ratio. */
    @Test
    fun guideShowsOnceAndModeLabelShows() {
        TestHost.startServer()
        TestHost.installTestCertificate()
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is GuideDialog && guide.isShowing)
        assertEquals("全部加速", first.findViewById<TextView>(R.id.tv_mode).text.toString())
        guide.findViewById<TextView>(R.id.tv_next).performClick()
        guide.findViewById<TextView>(R.id.tv_finish).performClick()
        assertFalse(guide.isShowing)

        first.setBannerData(emptyList(), 5, 1000, 300)
        // The height is width × 300 / 1000 with integer division; a 1080-px width gives 324.
        assertEquals(first.resources.displayMetrics.widthPixels * 300 / 1000, first.binding.layoutHome.banner.layoutParams.height)

        // Forgets the recorded dialogs so the next check cannot see the first guide.
        ShadowDialog.reset()
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() !is GuideDialog)
        TestHost.settle()
    }
}
