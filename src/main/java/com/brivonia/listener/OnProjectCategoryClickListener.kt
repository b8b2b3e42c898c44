/*
 * Receives a tapped category with the page type its adapter was given.
 */
package com.brivonia.listener

import com.library.api.response.base.CommonCategoryList

interface OnProjectCategoryClickListener {
    fun onCategoryClick(item: CommonCategoryList?, projectType: String)
}
