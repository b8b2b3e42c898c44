/*
 * Supplies the home pager's four pages, creating each fragment only when the pager asks for its
 * position.
 */
package com.brivonia.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivonia.fragments.CategoryListFragment
import com.brivonia.fragments.FeedFragment
import com.brivonia.fragments.NewsFragment
import com.library.util.common.Consts

/**
 * The home screen's pages in tab order: Feed, Projects, News, Articles.
 */
class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Must match the branches below; any position of 3 or more falls to the Articles branch.
     */
    override fun getItemCount() = 4

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> FeedFragment()
        1 -> CategoryListFragment.newInstance(Consts.BundleExtras.PROJECT_CATEGORY)
        2 -> NewsFragment()
        else -> CategoryListFragment.newInstance(Consts.BundleExtras.ARTICLE_CATEGORY)
    }
}
