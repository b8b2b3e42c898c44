/*
 * Watches every touch with a gesture detector alongside the normal WebView handling. On a single
 * tap over an image, it asks the WebView what was hit and reports the image URL to the one
 * registered listener.
 */
package com.brivonia.util

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView
import com.brivonia.listener.OnWebViewClicked

/**
 * A WebView that hands the URL of a tapped image to its OnWebViewClicked listener.
 */
class CustomWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private var onWebViewClicked: OnWebViewClicked? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val result = hitTestResult
            if (result.type == HitTestResult.IMAGE_TYPE || result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                onWebViewClicked?.onClick(result.extra)
            }
            return false
        }
    })

    fun setOnWebViewClickListener(listener: OnWebViewClicked) {
        onWebViewClicked = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        tapDetector.onTouchEvent(event)
        // The detector only observes; super still handles every event, so scrolling, zooming and
        // link taps work as in a plain WebView.
        return super.onTouchEvent(event)
    }
}
