package com.brivonia.fragments

import com.brivonia.R
import com.library.api.response.base.CommonList
import com.library.util.common.Consts
import rx.Observable

/**
 * The News page: the news posts, paged and refreshable like a project list; a tap opens the detail
 * pager with type "news".
 */
class NewsFragment : ProjectListFragment() {

    override fun getPage(page: String): Observable<ArrayList<CommonList>> =
        mApiManager.getBlogList(page).map { it.bloglist.blog_list }

    override val projectType: String get() = Consts.AppKeys.PROJECT_TYPE_NEWS

    override val toolbarTitle: String? get() = getString(R.string.str_news)
}
