package com.brivonia.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.brivonia.R
import com.library.util.common.Consts
import kotlinx.android.synthetic.main.fragment_feedback.*

/**
 * A message field whose send button hands the message to a mail app, addressed to the feedback address.
 */
class FeedbackFragment : Fragment(R.layout.fragment_feedback) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSend.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Consts.feedbackEmail))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_feedback))
            intent.putExtra(Intent.EXTRA_TEXT, edtFeedback.text.toString())
            startActivity(intent)
        }
    }
}
