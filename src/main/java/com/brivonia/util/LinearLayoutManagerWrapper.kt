package com.brivonia.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical LinearLayoutManager of the app's lists.
 */
class LinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context)
