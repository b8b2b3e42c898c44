/*
 * Shows a horizontal strip of project categories above a vertical feed that loads page by page.
 * Setup loads the categories once and feed page 1; a scroll listener on the feed asks for the next
 * page near the end, and pull-to-refresh resets the paging fields and reloads from page 1. Both
 * adapters hold the same ArrayLists that the API callbacks append to before notifying. Scroll
 * listeners on both lists switch the main ViewPager2's swipe input off while a list is dragged or
 * settling, so a scroll there does not also change pages.
 */
package com.brivonia.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brivonia.R
import com.brivonia.activities.MainActivity
import com.brivonia.activities.ProjectDetailActivity
import com.brivonia.adapter.FeedAdapter
import com.brivonia.adapter.ProjectCategoryAdapter
import com.brivonia.base.BrivoNiaBaseFragment
import com.brivonia.listener.OnCommonClickListener
import com.brivonia.listener.OnProjectMenuClickListener
import com.brivonia.util.LinearLayoutManagerWrapper
import com.library.api.response.base.CommonCategoryList
import com.library.api.response.base.CommonList
import com.library.api.response.base.FeedResponse
import com.library.api.response.base.ProjectCategoryResponse
import com.library.ui.widget.CustomTextView
import kotlinx.android.synthetic.main.fragment_feed.*
import java.util.Locale
import rx.Observer

class FeedFragment : BrivoNiaBaseFragment(), OnProjectMenuClickListener, OnCommonClickListener {

    private var projectCategoryAdapter: ProjectCategoryAdapter? = null
    private var feedAdapter: FeedAdapter? = null
    private var linearLayoutManager: LinearLayoutManagerWrapper? = null
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    internal var firstVisibleItem: Int = 0
    /**
     * The adapters get these list objects themselves, so they must be changed in place and never
     * reassigned, or the adapters would keep showing the old lists.
     */
    private var projectsCategoryList = ArrayList<CommonCategoryList>()
    private var feedList = ArrayList<CommonList>()
    /**
     * Item count at the last time a page arrived; loading is cleared only when the count grows
     * past it.
     */
    private var previousTotal = 0
    private var totalFeeds: Int = 0
    /**
     * Starts at 1. It is raised before a next-page request and lowered again by pageNotLoaded if
     * that request fails.
     */
    private var current_page = 1
    /**
     * True from when a page is requested until the adapter's item count grows; while true, no
     * further page is requested.
     */
    private var loading = true
    private val visibleThreshold = 1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialization()
    }

    private fun initialization() {
        callLogAnalyticsEvent("screen_feeds")
        setupProjectCategories()
        getProjectCategoryApiCall()
        setFeedAdapter()
        getFeedsApiCall(true, false, false)
        // Every paging field goes back to its start value so that the scroll logic treats the
        // reload as a fresh page 1. The list is cleared and the adapter notified first, so no old
        // rows stay on screen.
        refreshList.setOnRefreshListener {
            feedList.clear()
            feedAdapter?.notifyDataSetChanged()
            current_page = 1
            firstVisibleItem = 0
            visibleItemCount = 0
            previousTotal = 0
            totalFeeds = 0
            loading = true
            getFeedsApiCall(false, true, false)
        }
        // While the categories are dragged sideways, both pull-to-refresh and pager swipes are
        // off. Settling turns refresh back on but keeps the pager off until the list is idle.
        rv_categories.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        refreshList.isEnabled = true
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = true
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        refreshList.isEnabled = false
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = false
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        refreshList.isEnabled = true
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = false
                    }
                }
            }
        })
        rv_feeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = rv_feeds.layoutManager as LinearLayoutManager?
                visibleItemCount = recyclerView.childCount
                totalItemCount = manager!!.itemCount
                firstVisibleItem = manager.findFirstVisibleItemPosition()
                // Worked example: page 1 brings 10 items with previousTotal 0, so loading becomes
                // false and previousTotal 10. With 4 children on screen and the first visible at
                // 5, 10 - 4 = 6 <= 5 + 1, so page 2 is requested.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
                if (!loading && totalItemCount - visibleItemCount
                    <= firstVisibleItem + visibleThreshold
                ) {
                    current_page++
                    loading = true
                    // No full-screen loader is shown. An offline dialog can appear, and the bottom
                    // progress bar is shown; if the request fails, the page number is rolled back.
                    getFeedsApiCall(false, true, true)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = true
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = false
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        (activity as MainActivity).findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = false
                    }
                }
            }
        })
    }

    private fun setupProjectCategories() {
        linearLayoutManager = LinearLayoutManagerWrapper(context)
        // The categories use their own horizontal manager, not the wrapper stored in
        // linearLayoutManager.
        rv_categories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        projectCategoryAdapter = ProjectCategoryAdapter(context, projectsCategoryList, this)
        rv_categories.adapter = projectCategoryAdapter
    }

    override fun onProjectMenuClick(item: CommonCategoryList?) {
        // The event name drops spaces and turns hyphens into underscores, so "Co-Living Space"
        // gives "click_Co_LivingSpace". A null item or name throws here.
        callLogAnalyticsEvent("click_${(item!!.name!!).trim().replace(" ", "").replace("-", "_")}")
        replaceFragment(ProjectListFragment.newInstance(item), R.id.llContainer, true)
        (activity as MainActivity).findViewById<CustomTextView>(R.id.tvToolbarTitle).text = item.name
        (activity as MainActivity).hideViewPager()
    }


    private fun getProjectCategoryApiCall() {
        // When offline, only the dialog is shown and nothing retries later; refresh does not
        // reload the categories either.
        if (!mNetworkUtils.isConnected()) {
            showDialogForInternetNotAvailable()
            return
        }
        val subscription = mApiManager.projectCategory
            ?.subscribe(object : Observer<ProjectCategoryResponse?> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    if (e != null) {
                        handleApiError(e)
                    }
                }

                override fun onNext(response: ProjectCategoryResponse?) {
                    if (response == null) {
                        return
                    }
                    // A null or empty category array leaves the current strip as it is.
                    if (response.projectcategory.isNullOrEmpty()) {
                        return
                    }
                    projectsCategoryList.addAll(response.projectcategory)
                    projectCategoryAdapter?.notifyDataSetChanged()
                }

            })

        mCompositeSubscription.add(subscription)
    }

    /**
     * isShowLoader shows the full-screen loader, showInternetMessage allows the offline dialog,
     * and paginationLoader marks a next-page request that shows the bottom bar and is rolled back
     * on failure.
     */
    private fun getFeedsApiCall(isShowLoader: Boolean, showInternetMessage: Boolean, paginationLoader: Boolean) {
        if (!mNetworkUtils.isConnected()) {
            // Offline, the refresh spinner is stopped at once, since no callback will come to stop
            // it.
            refreshList.isRefreshing = false
            if (showInternetMessage) {
                showDialogForInternetNotAvailable()
            }
            pageNotLoaded(paginationLoader)
            return
        }
        if (isShowLoader) {
            showLoader()
        }
        if (paginationLoader) {
            progressBar.visibility = View.VISIBLE
        }
        // The page number is sent as a string.
        val subscription = mApiManager.getFeedsList("" + current_page)
            ?.subscribe(object : Observer<FeedResponse?> {
                // Hides whichever indicator this request used. In RxJava 1 onCompleted does not
                // follow onError, so onError stops the spinner and bar itself.
                override fun onCompleted() {
                    if (isShowLoader) {
                        hideLoader()
                    } else {
                        progressBar.visibility = View.GONE
                    }
                    refreshList.isRefreshing = false
                }

                override fun onError(e: Throwable?) {
                    refreshList.isRefreshing = false
                    if (e != null) {
                        handleApiError(e)
                        progressBar.visibility = View.GONE
                    }
                    pageNotLoaded(paginationLoader)
                }

                override fun onNext(response: FeedResponse?) {
                    if (response == null) {
                        return
                    }
                    // An empty page adds nothing, so the item count never passes previousTotal and
                    // loading stays true; no more pages are asked for until a refresh.
                    if (response.feedlist.feed_list.isNullOrEmpty()) {
                        return
                    }
                    totalFeeds = response.feedlist.total.toInt()
                    feedList.addAll(response.feedlist.feed_list)
                    feedAdapter?.notifyDataSetChanged()
                }
            })
        mCompositeSubscription.add(subscription)
    }

    /** A next page that did not come is asked for again when the list is next scrolled near its end. */
    private fun pageNotLoaded(paginationLoader: Boolean) {
        // Only next-page requests moved current_page forward, so only they are undone; clearing
        // loading lets the next scroll try the same page again.
        if (paginationLoader) {
            current_page--
            loading = false
        }
    }

    private fun setFeedAdapter() {
        linearLayoutManager = LinearLayoutManagerWrapper(context)
        rv_feeds.layoutManager = linearLayoutManager
        // requireContext throws if the fragment is not attached, so this must run after the view
        // is created, as initialization does.
        feedAdapter = FeedAdapter(
            context = requireContext(),
            projectList = feedList,
            onCommonClickListener = this,
            from = "is_from_feed"
        )
        rv_feeds.adapter = feedAdapter
    }

    override fun onClick(item: CommonList?, commonList: ArrayList<CommonList>, position: Int, from: String) {
        // The detail screen gets the list the adapter passed in and the tapped position, plus the
        // feed title in upper case under the default locale.
        val intent = Intent(context, ProjectDetailActivity::class.java)
        intent.putParcelableArrayListExtra("project_list", commonList)
        intent.putExtra("position", position)
        intent.putExtra("toolbar_title", getString(R.string.str_feed).uppercase(Locale.getDefault()))
        intent.putExtra("project_type", "feed")
        startActivity(intent)
    }


}
