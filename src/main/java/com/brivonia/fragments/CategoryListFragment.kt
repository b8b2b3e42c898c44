/*
 * One class serves two pages, chosen by the projectType argument set in newInstance. It fills a
 * list that the adapter reads by reference, requesting categories when the view is created and on
 * each pull to refresh. The project-category value loads project categories, and any other value
 * loads article categories. A tap swaps in that category's list fragment on the back stack and
 * retitles the toolbar.
 */
package com.brivonia.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivonia.R
import com.brivonia.activities.MainActivity
import com.brivonia.adapter.DrawerProjectsAdapter
import com.brivonia.base.BrivoNiaBaseFragment
import com.brivonia.listener.OnProjectCategoryClickListener
import com.brivonia.util.LinearLayoutManagerWrapper
import com.library.api.response.base.CommonCategoryList
import com.library.ui.widget.CustomTextView
import com.library.util.common.Consts
import kotlinx.android.synthetic.main.fragment_news.*
import rx.Observable
import rx.Observer

/**
 * The Projects page (project_category) or the Articles page (article_category): the categories; a
 * tap opens that category's projects or articles in the home screen's container.
 */
class CategoryListFragment : BrivoNiaBaseFragment(), OnProjectCategoryClickListener {

    private val categoryList = ArrayList<CommonCategoryList>()
    /**
     * Read from the arguments each time; the !! throws if the fragment was built without
     * newInstance.
     */
    private val projectType get() = requireArguments().getString(Consts.BundleExtras.PROJECT_TYPE)!!

    companion object {
        @JvmStatic
        fun newInstance(projectType: String): CategoryListFragment {
            val args = Bundle()
            args.putString(Consts.BundleExtras.PROJECT_TYPE, projectType)
            val fragment = CategoryListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the first request, so onNext's notifyDataSetChanged
        // reaches it.
        rvNews.layoutManager = LinearLayoutManagerWrapper(context)
        rvNews.adapter = DrawerProjectsAdapter(context, categoryList, this, projectType)
        refreshList.setOnRefreshListener { getCategoryApiCall() }
        getCategoryApiCall()
    }

    private fun getCategoryApiCall() {
        // Offline: the refresh spinner is stopped and the shared dialog is shown, and no request
        // is made.
        if (!mNetworkUtils.isConnected) {
            refreshList.isRefreshing = false
            showDialogForInternetNotAvailable()
            return
        }
        val categories: Observable<ArrayList<CommonCategoryList>> =
            if (projectType == Consts.BundleExtras.PROJECT_CATEGORY) {
                mApiManager.projectCategory.map { it.projectcategory }
            } else {
                mApiManager.articleCategory.map { it.articlecategory }
            }
        // Added to the fragment's bag so the request is cancelled together with the view.
        mCompositeSubscription.add(categories.subscribe(object : Observer<ArrayList<CommonCategoryList>?> {
            override fun onCompleted() {
                refreshList.isRefreshing = false
            }

            override fun onError(e: Throwable?) {
                refreshList.isRefreshing = false
                e?.let { handleApiError(it) }
            }

            // Each response replaces the whole list, and a null one leaves it empty. With two
            // refreshes in flight, the last to arrive wins.
            override fun onNext(response: ArrayList<CommonCategoryList>?) {
                categoryList.clear()
                response?.let { categoryList.addAll(it) }
                rvNews.adapter?.notifyDataSetChanged()
            }
        }))
    }

    /**
     * This projectType is the one the adapter was given, equal to the fragment's own.
     */
    override fun onCategoryClick(item: CommonCategoryList?, projectType: String) {
        val fragment = if (projectType == Consts.BundleExtras.PROJECT_CATEGORY) {
            ProjectListFragment.newInstance(item)
        } else {
            SelectedArticleFragment.newInstance(item)
        }
        // Put on the back stack, so Back restores this category page.
        replaceFragment(fragment, R.id.llContainer, true)
        (activity as MainActivity).findViewById<CustomTextView>(R.id.tvToolbarTitle).text = item?.name
        (activity as MainActivity).hideViewPager()
    }
}
