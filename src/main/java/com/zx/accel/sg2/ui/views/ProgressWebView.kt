/*
 * A web view that adds a horizontal progress bar as a child and updates it from its own
 * WebChromeClient. Assigning another webChromeClient later replaces this one, and the bar then
 * stops updating.
 */
package com.zx.accel.sg2.ui.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.galvafen.booster.huawei.R

/** A web view with a thin loading bar along its top, hidden once the page has loaded. */
class ProgressWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // WebView is an AbsoluteLayout, so these params give full width and an 8 px height at x 0,
        // y 0.
        progressBar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0)
        progressBar.progressDrawable = context.getDrawable(R.drawable.web_progressbar)
        addView(progressBar)
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // Hidden at 100, and shown again when a new load reports less.
                progressBar.visibility = if (newProgress >= 100) GONE else VISIBLE
            }
        }
    }
}
