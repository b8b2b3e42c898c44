/*
 * Shows projects as horizontally swiped pages, opening on the page the caller picked. onCreate
 * reads the extras. A search_text extra starts a network search whose results fill the list, and a
 * project_list extra fills it at once. In both cases setView builds the pager over that list. The
 * toolbar starts with the passed title and, for the search type, follows the category of the
 * selected page.
 */
package com.brivonia.activities

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.brivonia.R
import com.brivonia.adapter.ProjectDetailPagerAdapter
import com.brivonia.base.BrivoNiaBaseActivity
import com.library.api.response.base.CommonList
import com.library.api.response.base.SearchResponse
import kotlinx.android.synthetic.main.activity_project_detail.*
import rx.Observer
import timber.log.Timber

class ProjectDetailActivity : BrivoNiaBaseActivity(), View.OnClickListener {

    private lateinit var projectDetailsViewPagerAdapter: ProjectDetailPagerAdapter
    /**
     * The pager adapter is built over this list, and a search result replaces its contents in
     * place rather than the reference.
     */
    private var list: ArrayList<CommonList> = arrayListOf()
    private var position = 0
    private var searchText: String = ""
    private var toolbarTitle: String = ""
    private var projectType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail)
        callLogAnalyticsEvent("screen_project_details")


        ivBack.setOnClickListener(this)
        ivSearch.visibility = View.GONE
        if (iv_menu_left != null) {
            iv_menu_left.visibility = View.GONE
        }
        ivBack.visibility = View.VISIBLE

        if (intent != null) {
            position = intent.getIntExtra("position", 0)
            // The !! makes toolbar_title and project_type required: if either is missing, onCreate
            // throws before anything is shown.
            toolbarTitle = intent.getStringExtra("toolbar_title")!!
            projectType = intent.getStringExtra("project_type")!!
            if (intent.hasExtra("search_text")) {
                searchText = intent.getStringExtra("search_text")!!
                // The pager is only built once onNext delivers results, and when offline it is
                // never built, so the screen shows just the toolbar.
                searchProjectApiCall(searchText)
            }

            if (intent.hasExtra("project_list")) {
                list.addAll(intent.getParcelableArrayListExtra("project_list")!!)
                setView()
            }

            Timber.e("list ---- " + list.size)
            Timber.e("position ---- $position")
            tvToolbarTitle.text = toolbarTitle
        }

    }

    private fun setupViewPager() {
        projectDetailsViewPagerAdapter = ProjectDetailPagerAdapter(this, list, projectType)

        viewPager.adapter = projectDetailsViewPagerAdapter
        // When the search is re-run, position lands on the tapped item only if the server returns
        // results in the same order as before; for example, position 2 shows the third result of
        // this fetch.
        viewPager.currentItem = position
        viewPager.offscreenPageLimit = 1
    }

    private fun setView() {

        setupViewPager()
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Only the search type retitles the toolbar on swipe; any other type keeps the
                // toolbar_title extra.
                if (projectType == "search")
                    tvToolbarTitle.text = list[position].category
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    /**
     * Search API call
     */
    private fun searchProjectApiCall(searchText: String) {
        if (!mNetworkUtils.isConnected) {
            showDialogForInternetNotAvailable()
            return
        }
        showLoader()

        val subscription = mApiManager.getSearchList(searchText)?.subscribe(object : Observer<SearchResponse> {
            override fun onError(error: Throwable?) {
                error?.let { handleApiError(it) }
            }

            override fun onCompleted() {
                hideLoader()
            }

            override fun onNext(response: SearchResponse?) {

                // A null response or an empty projectsearch leaves the current list and pager
                // untouched and only alerts.
                if (response?.projectsearch.isNullOrEmpty()) {
                    showAlert(getString(R.string.no_search_result_found))
                } else {
                    list.clear()
                    list.addAll(response?.projectsearch!!)
                    setView()
                }
            }
        })

        mCompositeSubscription.add(subscription)
    }

}
