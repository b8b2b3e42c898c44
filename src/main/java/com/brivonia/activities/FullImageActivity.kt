/*
 * A full-screen web view loads the URL passed in the intent, zoomable and fitted to the screen
 * width, with a back button that closes the screen.
 */
package com.brivonia.activities

import android.os.Bundle
import com.brivonia.R
import com.brivonia.base.BrivoNiaBaseActivity
import kotlinx.android.synthetic.main.activity_full_image.*

/**
 * Shows the image at the "imagePath" extra, zoomable, under the "imagetitle" extra as title.
 */
class FullImageActivity : BrivoNiaBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image)
        callLogAnalyticsEvent("screen_full_image")

        tvToolbarTitle.text = intent.getStringExtra("imagetitle")
        ivBack.setOnClickListener { finish() }
        wvFullImage.settings.builtInZoomControls = true
        wvFullImage.settings.loadWithOverviewMode = true
        wvFullImage.settings.useWideViewPort = true
        // The !! throws if the imagePath extra is missing, ending the activity in onCreate.
        wvFullImage.loadUrl(intent.getStringExtra("imagePath")!!)
    }
}
