package com.brivonia.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivonia.fragments.ProjectDetailFragment
import com.library.api.response.base.CommonList

/**
 * One detail page per list item, loaded by projectType and, for feed items, the item's post type.
 */
class ProjectDetailPagerAdapter(
    activity: FragmentActivity,
    private val list: ArrayList<CommonList>,
    private val projectType: String
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = list.size

    override fun createFragment(position: Int): Fragment =
        ProjectDetailFragment.newInstance(list[position].id, projectType, list[position].post_type)
}
