package com.brivonia.fragments

import androidx.fragment.app.Fragment
import com.brivonia.R

/**
 * A plain text about the app.
 */
class AboutUsFragment : Fragment(R.layout.fragment_about_us)
