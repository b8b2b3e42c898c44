/*
 * Receives a tapped category, for adapters built without a page type.
 */
package com.brivonia.listener

import com.library.api.response.base.CommonCategoryList

interface OnProjectMenuClickListener {
    fun onProjectMenuClick(item: CommonCategoryList?)
}
