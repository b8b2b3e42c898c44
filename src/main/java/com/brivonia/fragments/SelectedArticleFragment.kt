/*
 * Shows one category's articles as a list that pages in as the user scrolls. It fetches each page
 * through an RxJava observable from the API manager and appends the items to a list instance that
 * is also handed to the adapter. The scroll listener watches the item count grow to decide when
 * the next page is due, and a pull to refresh resets all of that paging state and reloads page
 * one. Offline or failed page requests roll the page number back. Tapping an item opens the detail
 * screen with the whole list and the tapped position.
 */
package com.brivonia.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivonia.R
import com.brivonia.activities.ProjectDetailActivity
import com.brivonia.adapter.ArticleListAdapter
import com.brivonia.base.BrivoNiaBaseFragment
import com.brivonia.listener.OnCommonClickListener
import com.library.api.response.base.ArticleListResponse
import com.library.api.response.base.CommonCategoryList
import com.library.api.response.base.CommonList
import rx.Observer
import rx.Subscription

class SelectedArticleFragment : BrivoNiaBaseFragment(), OnCommonClickListener {
    lateinit var mainHandler: Handler
    private var articleListAdapter: ArticleListAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Scroll bookkeeping: previousTotal is the item count at the moment the last page was
     * accepted.
     */
    internal var totalItemCount = 0
    internal var firstVisibleItem = 0
    internal var visibleItemCount = 0
    private var previousTotal = 0
    /**
     * This same instance is passed to ArticleListAdapter, and it is filled by onNext and emptied
     * by refresh.
     */
    private val articleProjectList = ArrayList<CommonList>()
    private var current_page = 1
    /**
     * Starts true so that the first page's arrival, seen as growth past a previousTotal of 0, is
     * what turns paging on.
     */
    private var loading = true
    /**
     * With 10 items, 5 visible children and first visible position 4, the check 10 - 5 <= 4 + 1
     * holds, so the next page is requested.
     */
    private val visibleThreshold = 1

    private var selectedItem: CommonCategoryList? = null

    companion object {
        @JvmStatic
        fun newInstance(item: CommonCategoryList?): SelectedArticleFragment {
            val args = Bundle()
            args.putParcelable("common_item", item)
            val fragment = SelectedArticleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedItem = it.getParcelable("common_item")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialization()
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun initialization() {
        callLogAnalyticsEvent("screen_selected_article")

        // The adapter is attached before the first request so that items added in onNext are bound
        // through it.
        setArticleAdapter()
        getArticleApiCall(isShowLoader = true, isPaginationLoader = false)

        (view?.findViewById<View>(R.id.refreshList) as SwipeRefreshLayout).setOnRefreshListener {
            // Clearing the list and zeroing previousTotal lets the first page's items count as
            // growth, which re-enables paging. Until then loading stays set, so the layout of the
            // emptied list asks for no second page, and pages asked for before the refresh are
            // dropped rather than added to the new list.
            mCompositeSubscription.clear()
            loading = true
            articleProjectList.clear()
            articleListAdapter?.notifyDataSetChanged()
            current_page = 1
            firstVisibleItem = 0
            visibleItemCount = 0
            totalItemCount = 0
            previousTotal = 0
            (view?.findViewById<View>(R.id.refreshList) as SwipeRefreshLayout).isRefreshing = false
            getArticleApiCall(isShowLoader = false, isPaginationLoader = false)
        }

        // Loads the next page once the list is scrolled close to its end
        (view?.findViewById<View>(R.id.rvNews) as RecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val linearLayoutManager =
                        (view?.findViewById<View>(R.id.rvNews) as RecyclerView).layoutManager as LinearLayoutManager
                    visibleItemCount = recyclerView.childCount
                    totalItemCount = linearLayoutManager.itemCount
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    // Example: previousTotal is 0 and page 1 brings 10 items, so the count of 10
                    // exceeds 0; paging unlocks and previousTotal becomes 10. If a page comes back
                    // empty, the count never exceeds previousTotal, so loading stays true and no
                    // further page is asked for until a refresh.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false
                            previousTotal = totalItemCount
                        }
                    }
                    // The range check is only reached once loading has been cleared by item growth
                    // or by pageNotLoaded.
                    if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        current_page++
                        // Set before the call so that the next scroll events wait until the new
                        // items arrive, and so that a call that can't be made can clear it.
                        loading = true
                        getArticleApiCall(isShowLoader = false, isPaginationLoader = true)
                    }
                }
            })
    }

    private fun setArticleAdapter() {
        linearLayoutManager = LinearLayoutManager(context)
        (view?.findViewById<View>(R.id.rvNews) as RecyclerView).layoutManager = linearLayoutManager

        articleListAdapter = ArticleListAdapter(requireContext(), articleProjectList, this, "is_from_article")
        (view?.findViewById<View>(R.id.rvNews) as RecyclerView).adapter = articleListAdapter
    }

    /**
     * isShowLoader selects the full-screen loader used for the first load, and isPaginationLoader
     * selects the bottom progress bar and the page rollback on failure.
     */
    private fun getArticleApiCall(isShowLoader: Boolean, isPaginationLoader: Boolean) {
        // When offline, any refresh spinner is stopped and nothing is requested; a next page is
        // asked for again on the next scroll.
        if (!mNetworkUtils.isConnected()) {
            (view?.findViewById<View>(R.id.refreshList) as SwipeRefreshLayout).isRefreshing = false
            showDialogForInternetNotAvailable()
            pageNotLoaded(isPaginationLoader)
            return
        }
        if (isShowLoader) {
            showLoader()
        }
        if (isPaginationLoader) {
            (view?.findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
        }
        val articleListResponseObservable =
            mApiManager.getArticleList(selectedItem?.name, current_page.toString())
        var subscription: Subscription? = null
        // The request is subscribed only when the API manager returns an observable.
        articleListResponseObservable?.let {
            subscription = it.subscribe(object : Observer<ArticleListResponse> {
                override fun onCompleted() {
                    // Each finished request hides whichever indicator it showed: the loader for
                    // the first load, or otherwise the bottom progress bar.
                    if (isShowLoader) {
                        hideLoader()
                    } else {
                        (view?.findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable?) {
                    if (e == null) {
                        return
                    }
                    // After the error is handled, a failed next page is rolled back through
                    // pageNotLoaded so it can be asked for again.
                    handleApiError(e)
                    (view?.findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.GONE
                    pageNotLoaded(isPaginationLoader)
                }

                override fun onNext(articleListResponse: ArticleListResponse?) {
                    // A missing or empty page adds nothing and leaves the adapter untouched.
                    if (articleListResponse?.articlelist?.article_list.isNullOrEmpty()) {
                        return
                    }
                    // The non-null assertion holds because the check above returned on a null
                    // list.
                    articleProjectList.addAll(articleListResponse?.articlelist!!.article_list)
                    articleListAdapter?.notifyDataSetChanged()
                }
            })
        }
        mCompositeSubscription.add(subscription)
    }

    /**
     * A next page that did not come is asked for again when the list is next scrolled near its end.
     */
    private fun pageNotLoaded(isPaginationLoader: Boolean) {
        // Example: if page 3 fails, current_page drops back to 2 and loading clears, so the next
        // qualifying scroll increments it to 3 and tries again.
        if (isPaginationLoader) {
            current_page--
            loading = false
        }
    }

    override fun onClick(
        item: CommonList?,
        list: ArrayList<CommonList>,
        position: Int,
        isFrom: String
    ) {
        // Both branches open ProjectDetailActivity with the full list and the tapped position. The
        // article branch titles it with the selected category name, and the project branch uses
        // the tapped item's category and the "search" type.
        if (isFrom == "is_from_article") {
            val intentToProjectDetails = Intent(context, ProjectDetailActivity::class.java)
            intentToProjectDetails.putParcelableArrayListExtra("project_list", list)
            intentToProjectDetails.putExtra("position", position)
            intentToProjectDetails.putExtra("toolbar_title", selectedItem?.name)
            intentToProjectDetails.putExtra("project_type", "article")
            startActivity(intentToProjectDetails)
        } else if (isFrom == "is_from_project") {
            val intentToProjectDetails = Intent(context, ProjectDetailActivity::class.java)
            intentToProjectDetails.putParcelableArrayListExtra("project_list", list)
            intentToProjectDetails.putExtra("position", position)
            intentToProjectDetails.putExtra("toolbar_title", item?.category)
            intentToProjectDetails.putExtra("project_type", "search")
            startActivity(intentToProjectDetails)
        }
    }
}
