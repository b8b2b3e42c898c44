package com.brivonia.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.R
import com.brivonia.activities.ProjectDetailActivity
import com.brivonia.adapter.FeedAdapter
import com.brivonia.base.BrivoNiaBaseFragment
import com.brivonia.listener.OnCommonClickListener
import com.brivonia.util.LinearLayoutManagerWrapper
import com.library.api.response.base.CommonCategoryList
import com.library.api.response.base.CommonList
import com.library.util.common.Consts
import kotlinx.android.synthetic.main.fragment_news.*
import rx.Observable
import rx.Observer

/**
 * The projects of one category, a page at a time: pull to refresh reloads page 1, scrolling near the
 * end loads the next page, and a tap opens the detail pager at that project.
 */
open class ProjectListFragment : BrivoNiaBaseFragment(), OnCommonClickListener {

    private val projectList = ArrayList<CommonList>()
    private var projectAdapter: FeedAdapter? = null
    private var selectedItem: CommonCategoryList? = null
    private var currentPage = 1
    private var previousTotal = 0
    private var loading = true
    private val visibleThreshold = 1

    companion object {
        @JvmStatic
        fun newInstance(item: CommonCategoryList?): ProjectListFragment {
            val args = Bundle()
            args.putParcelable(Consts.AppKeys.COMMON_ITEM, item)
            val fragment = ProjectListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /** One page of the list. */
    protected open fun getPage(page: String): Observable<ArrayList<CommonList>> =
        mApiManager.getProjectList(selectedItem?.name, page).map { it.projectlist.project_list }

    protected open val projectType: String get() = Consts.AppKeys.PROJECT_TYPE_PROJECT

    protected open val toolbarTitle: String? get() = selectedItem?.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedItem = arguments?.getParcelable(Consts.AppKeys.COMMON_ITEM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvNews.layoutManager = LinearLayoutManagerWrapper(context)
        projectAdapter = FeedAdapter(requireContext(), projectList, this, Consts.BundleExtras.IS_FROM_PROJECT)
        rvNews.adapter = projectAdapter
        refreshList.setOnRefreshListener {
            // Pages asked for before the refresh are dropped rather than added to the new list.
            mCompositeSubscription.clear()
            projectList.clear()
            projectAdapter?.notifyDataSetChanged()
            currentPage = 1
            previousTotal = 0
            loading = true
            getListApiCall()
        }
        rvNews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = manager.itemCount
                // As in SelectedArticleFragment: the next page is asked for once the last one has
                // added items and the list is scrolled near its end.
                if (loading && totalItemCount > previousTotal) {
                    loading = false
                    previousTotal = totalItemCount
                }
                if (!loading &&
                    totalItemCount - recyclerView.childCount <= manager.findFirstVisibleItemPosition() + visibleThreshold
                ) {
                    currentPage++
                    loading = true
                    getListApiCall()
                }
            }
        })
        getListApiCall()
    }

    private fun getListApiCall() {
        if (!mNetworkUtils.isConnected) {
            refreshList.isRefreshing = false
            showDialogForInternetNotAvailable()
            pageNotLoaded()
            return
        }
        if (!refreshList.isRefreshing) {
            progressBar.visibility = View.VISIBLE
        }
        mCompositeSubscription.add(getPage(currentPage.toString()).subscribe(object : Observer<ArrayList<CommonList>?> {
            override fun onCompleted() {
                progressBar.visibility = View.GONE
                refreshList.isRefreshing = false
            }

            override fun onError(e: Throwable?) {
                onCompleted()
                e?.let { handleApiError(it) }
                pageNotLoaded()
            }

            override fun onNext(page: ArrayList<CommonList>?) {
                // An empty page adds nothing, so no further page is asked for.
                if (page.isNullOrEmpty()) {
                    return
                }
                projectList.addAll(page)
                projectAdapter?.notifyDataSetChanged()
            }
        }))
    }

    /** A next page that did not come is asked for again when the list is next scrolled near its end. */
    private fun pageNotLoaded() {
        if (currentPage > 1) {
            currentPage--
            loading = false
        }
    }

    override fun onClick(item: CommonList?, list: ArrayList<CommonList>, position: Int, from: String) {
        val intent = Intent(context, ProjectDetailActivity::class.java)
        intent.putParcelableArrayListExtra(Consts.BundleExtras.PROJECT_LIST, list)
        intent.putExtra(Consts.BundleExtras.POSITION, position)
        intent.putExtra(Consts.BundleExtras.TOOLBAR_TITLE, toolbarTitle)
        intent.putExtra(Consts.BundleExtras.PROJECT_TYPE, projectType)
        startActivity(intent)
    }
}
