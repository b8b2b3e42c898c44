/*
 * Receives a tapped list item with its whole list, position and source.
 */
package com.brivonia.listener

import com.library.api.response.base.CommonList

interface OnCommonClickListener {
    fun onClick(item: CommonList?, list: ArrayList<CommonList>, position: Int, from: String)
}
