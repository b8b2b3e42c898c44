/*
 * Runs the home screen: a four-page tabbed pager under a toolbar, a side drawer that jumps to a
 * page, opens About or Feedback in a fragment container, or opens a project category's list.
 * Project categories are fetched once at start and appended into the list behind the drawer's
 * adapter. Three fields (selectedTabPosition, isAboutScreen and isFeedbackScreen) decide what
 * closeDrawer and onBackPressed show. At any time either the pager or the container llContainer is
 * visible, and the toolbar's title, search icon, menu icon and back icon follow whichever one is
 * showing.
 */
package com.brivonia.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.brivonia.R
import com.brivonia.adapter.DrawerProjectsAdapter
import com.brivonia.adapter.ViewPagerAdapter
import com.brivonia.base.BrivoNiaBaseActivity
import com.brivonia.fragments.AboutUsFragment
import com.brivonia.fragments.FeedbackFragment
import com.brivonia.fragments.ProjectListFragment
import com.brivonia.fragments.SelectedArticleFragment
import com.brivonia.listener.OnProjectCategoryClickListener
import com.google.android.material.tabs.TabLayoutMediator
import com.library.api.response.base.CommonCategoryList
import com.library.api.response.base.ProjectCategoryResponse

import kotlinx.android.synthetic.main.activity_main.*

import rx.Observer

/**
 * Acts as the click listener for the drawer items, search and back, and as the category listener
 * for the drawer's project list.
 */
class MainActivity: BrivoNiaBaseActivity(), OnProjectCategoryClickListener, View.OnClickListener {

    /**
     * The same list object is given to the drawer adapter, so the API result is appended here
     * rather than assigned.
     */
    private var projectsCategoryList = ArrayList<CommonCategoryList>()
    /**
     * Null until drawerSetup runs, hence the safe call when the API result arrives.
     */
    private var drawerProjectsAdapter: DrawerProjectsAdapter? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Icons by tab position 0 to 3, applied by setupTabIcons once the tabs exist.
     */
    private val tabIcons = intArrayOf(
        R.drawable.feed_tab_selector,
        R.drawable.projects_tab_selector,
        R.drawable.news_tab_selector,
        R.drawable.articles_tab_selector
    )
    /**
     * Page last selected in the pager, 0 to 3; it indexes pageTitles, e.g. 2 gives str_news with
     * search shown.
     */
    private var selectedTabPosition = 0
    /**
     * The toolbar title of each page, in the order of tabIcons: the feed page shows the app's name.
     */
    private val pageTitles = intArrayOf(R.string.app_name, R.string.str_projects, R.string.str_news, R.string.str_articles)
    /**
     * At most one of these two flags is true: every assignment to them sets both, and never both
     * to true.
     */
    private var isAboutScreen = false
    private var isFeedbackScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Logged once per creation of the activity.
        callLogAnalyticsEvent("screen_home")
        // The menu icon has its own listener here; it opens the drawer only if it is not already
        // open.
        tbToolbar.findViewById<AppCompatImageView>(R.id.iv_menu_left).setOnClickListener {
            callLogAnalyticsEvent("event_drawer_click")
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START)
            }
        }
        // Each drawer row is handled in onClick.
        mainDrawer.findViewById<LinearLayout>(R.id.tv_feed).setOnClickListener(this)
        mainDrawer.findViewById<LinearLayout>(R.id.tv_projects).setOnClickListener(this)
        mainDrawer.findViewById<LinearLayout>(R.id.tv_news).setOnClickListener(this)
        mainDrawer.findViewById<LinearLayout>(R.id.tv_articles).setOnClickListener(this)
        mainDrawer.findViewById<LinearLayout>(R.id.tv_about).setOnClickListener(this)
        mainDrawer.findViewById<LinearLayout>(R.id.tv_feedback).setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        initialization()
    }

    /**
     * The drawer adapter is built before the category request starts, so a result always has an
     * adapter to refresh.
     */
    private fun initialization() {
        drawerSetup()
        getProjectCategoryApiCall()
        viewPagerSetup()
    }

    private fun drawerSetup() {
        linearLayoutManager = LinearLayoutManager(this)
        mainDrawer.findViewById<RecyclerView>(R.id.rv_projects).layoutManager = linearLayoutManager
        // The tag "project_category_drawer" comes back as projectType in onCategoryClick, which
        // acts only on that tag.
        drawerProjectsAdapter =
            DrawerProjectsAdapter(
                this,
                projectsCategoryList,
                this,
                "project_category_drawer"
            )
        mainDrawer.findViewById<RecyclerView>(R.id.rv_projects).adapter = drawerProjectsAdapter
    }

    private fun viewPagerSetup() {
        vp_main.adapter = ViewPagerAdapter(this)
        // With four pages, a limit of 4 lets every page other than the current one stay built.
        vp_main.offscreenPageLimit = 4
        vp_main.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // The tab labels here differ from the toolbar titles: page 0 is labelled str_feed, while
        // its toolbar title is the app name.
        TabLayoutMediator(
            tab_main,
            vp_main
        ) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.str_feed)
                1 -> tab.text = getString(R.string.str_projects)
                2 -> tab.text = getString(R.string.str_news)
                3 -> tab.text = getString(R.string.str_articles)
            }
        }.attach()

        // Needs attach() to have run first, because the mediator creates the tabs that getTabAt
        // looks up.
        setupTabIcons()

        // No page-selected callback is registered yet, so the start state of page 0 is set by
        // hand.
        tvToolbarTitle.text = getString(R.string.app_name)
        ivSearch.visibility = View.GONE
        vp_main.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Any page change also hides the container through showViewPager, so a category list
            // or About screen left open is hidden.
            override fun onPageSelected(position: Int) {
                selectedTabPosition = position
                showViewPager()
                when (position) {
                    0 -> {
                        ivSearch.visibility = View.GONE
                        tvToolbarTitle.text = getString(R.string.app_name)
                    }
                    1 -> {
                        ivSearch.visibility = View.VISIBLE
                        tvToolbarTitle.text = getString(R.string.str_projects)
                    }
                    2 -> {
                        ivSearch.visibility = View.VISIBLE
                        tvToolbarTitle.text = getString(R.string.str_news)
                    }
                    3 -> {
                        ivSearch.visibility = View.VISIBLE
                        tvToolbarTitle.text = getString(R.string.str_articles)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    /**
     * getTabAt returns null for a missing tab, and the safe call then skips that icon.
     */
    private fun setupTabIcons() {
        tab_main.getTabAt(0)?.setIcon(tabIcons[0])
        tab_main.getTabAt(1)?.setIcon(tabIcons[1])
        tab_main.getTabAt(2)?.setIcon(tabIcons[2])
        tab_main.getTabAt(3)?.setIcon(tabIcons[3])
    }

    /**
     * Views are matched by identity against lookups in the toolbar and drawer; the first matching
     * branch wins.
     */
    override fun onClick(view: View?) {
        hideKeyBoard(view)
        when (view) {
            tbToolbar.findViewById<AppCompatImageView>(R.id.iv_menu_left) -> {
                callLogAnalyticsEvent("event_drawer_click")
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START)
                }
            }
            // The four page rows clear both flags before closeDrawer, so closeDrawer shows the
            // pager rather than the container.
            mainDrawer.findViewById<LinearLayout>(R.id.tv_feed) -> {
                callLogAnalyticsEvent("event_drawer_feed_click")
                isAboutScreen = false
                isFeedbackScreen = false
                closeDrawer()
                // If the pager is already on this page, no callback fires, but closeDrawer has
                // already shown the pager as this page shows it.
                vp_main.currentItem = 0
            }
            mainDrawer.findViewById<LinearLayout>(R.id.tv_projects) -> {
                callLogAnalyticsEvent("event_drawer_project_click")
                isAboutScreen = false
                isFeedbackScreen = false
                closeDrawer()
                vp_main.currentItem = 1
            }
            mainDrawer.findViewById<LinearLayout>(R.id.tv_news) -> {
                callLogAnalyticsEvent("event_drawer_news_click")
                isAboutScreen = false
                isFeedbackScreen = false
                closeDrawer()
                vp_main.currentItem = 2
            }
            mainDrawer.findViewById<LinearLayout>(R.id.tv_articles) -> {
                callLogAnalyticsEvent("event_drawer_article_click")
                isAboutScreen = false
                isFeedbackScreen = false
                closeDrawer()
                vp_main.currentItem = 3
            }
            // The flag is set before closeDrawer so it shows the container and hides the pager and
            // search; the title is set after, because that branch leaves it as it was.
            mainDrawer.findViewById<LinearLayout>(R.id.tv_feedback) -> {
                callLogAnalyticsEvent("event_drawer_feedback_click")
                isAboutScreen = false
                isFeedbackScreen = true
                closeDrawer()
                replaceFragment(FeedbackFragment(), R.id.llContainer, true)
                tvToolbarTitle.text = getString(R.string.str_feedback)
            }
            mainDrawer.findViewById<LinearLayout>(R.id.tv_about) -> {
                callLogAnalyticsEvent("event_drawer_about_click")
                isAboutScreen = true
                isFeedbackScreen = false
                closeDrawer()
                replaceFragment(AboutUsFragment(), R.id.llContainer, true)
                tvToolbarTitle.text = getString(R.string.str_about_us)
            }
            tbToolbar.findViewById<AppCompatImageView>(R.id.ivSearch) -> {
                callLogAnalyticsEvent("event_drawer_search_click")
                // Opens search as a separate activity; this screen stays as it is.
                startActivity(Intent(this, SearchActivity::class.java))
            }
            tbToolbar.findViewById<AppCompatImageView>(R.id.ivBack) -> {
                callLogAnalyticsEvent("event_drawer_back_click")
                // Goes through this class's own onBackPressed, not straight to the system.
                onBackPressed()
            }
        }
    }

    /**
     * Requests the categories once; the subscription is kept in mCompositeSubscription.
     */
    private fun getProjectCategoryApiCall() {
        mCompositeSubscription.add(
            mApiManager.projectCategory?.subscribe(object : Observer<ProjectCategoryResponse> {
                override fun onCompleted() {}
                // A null error is ignored; any other error goes to handleApiError.
                override fun onError(e: Throwable?) {
                    if (e != null) {
                        handleApiError(e)
                    }
                }

                // A null response is dropped; each response appends to the list, so a second one
                // adds its entries after the first.
                override fun onNext(response: ProjectCategoryResponse?) {
                    response ?: return
                    projectsCategoryList.addAll(response.projectcategory)
                    drawerProjectsAdapter?.notifyDataSetChanged()
                }
            })
        )
    }

    /**
     * Item must be non-null with a non-null name, or the !! throws; e.g. " Real Estate-Plan " logs
     * "click_RealEstate_Plan".
     */
    override fun onCategoryClick(item: CommonCategoryList?, projectType: String) {
        // Event name is the category name without spaces and with '-' turned into '_'
        callLogAnalyticsEvent("click_" + item?.name!!.trim().replace(" ", "").replace("-", "_"))
        if (projectType == "project_category_drawer") {
            // The list replaces any About/Feedback screen, so back must not take it for one.
            isAboutScreen = false
            isFeedbackScreen = false
            closeDrawer()
            // Order matters: changing the page fires onPageSelected, which calls showViewPager and
            // sets the title, so hideViewPager and the category title must come after it.
            vp_main.currentItem = 1
            replaceFragment(ProjectListFragment.newInstance(item), R.id.llContainer, true)
            hideViewPager()
            tvToolbarTitle.text = item.name
        }
    }

    /**
     * Besides closing the drawer, this shows the container for About/Feedback, or otherwise the
     * pager with the selected page's title, and search on every page but the feed.
     */
    private fun closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
        // In the container branch the menu and back icons are left unchanged, unlike
        // hideViewPager.
        if (isAboutScreen || isFeedbackScreen) {
            llContainer.visibility = View.VISIBLE
            vp_main.visibility = View.GONE
            ivSearch.visibility = View.GONE
        } else {
            showViewPager()
            // Search is hidden only on the feed page; e.g. selectedTabPosition 0 gives GONE and
            // the app name as the title.
            ivSearch.visibility = if (selectedTabPosition == 0) View.GONE else View.VISIBLE
            tvToolbarTitle.text = getString(pageTitles[selectedTabPosition])
        }
    }

    /**
     * Back is resolved in this order: leave About/Feedback, close the drawer, leave a project list
     * or article, let the framework handle other fragments, otherwise ask whether to exit.
     */
    override fun onBackPressed() {
        // Leaving the About/Feedback screen returns to the selected tab
        if (isAboutScreen || isFeedbackScreen) {
            // With the drawer closed, About/Feedback is left by swapping the container back to the
            // pager, not by popping a fragment.
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                isAboutScreen = false
                isFeedbackScreen = false
                llContainer.visibility = View.GONE
                vp_main.visibility = View.VISIBLE
                ivSearch.visibility = if (selectedTabPosition == 0) View.GONE else View.VISIBLE
                when (selectedTabPosition) {
                    0 -> {
                        tvToolbarTitle.text = getString(R.string.app_name)
                    }
                    1 -> {
                        tvToolbarTitle.text = getString(R.string.str_projects)
                    }
                    2 -> {
                        tvToolbarTitle.text = getString(R.string.str_news)
                    }
                    3 -> {
                        tvToolbarTitle.text = getString(R.string.str_articles)
                    }
                }
                return
            } else {
                // Closes the drawer, then goes on to the checks below.
                drawer.closeDrawer(GravityCompat.START)
            }
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // A visible container means a fragment screen is open; a hidden one means the pager is
            // showing, so back offers to exit.
            if (llContainer.visibility == View.VISIBLE) {
                // currentFragment throws if the container holds no fragment, which this branch
                // assumes cannot happen while the container is visible.
                if (currentFragment.isVisible) {
                    when (currentFragment) {
                        is ProjectListFragment, is SelectedArticleFragment -> {
                            showViewPager()
                            when (selectedTabPosition) {
                                0 -> {
                                    tvToolbarTitle.text = getString(R.string.app_name)
                                }
                                1 -> {
                                    tvToolbarTitle.text = getString(R.string.str_projects)
                                }
                                2 -> {
                                    tvToolbarTitle.text = getString(R.string.str_news)
                                }
                                3 -> {
                                    tvToolbarTitle.text = getString(R.string.str_articles)
                                }
                            }
                        }
                        else -> {
                            // Any other fragment in the container is left to the framework's back
                            // handling.
                            super.onBackPressed()
                        }
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                exitAppDialog()
            }
        }
    }

    /**
     * Switches to a fragment screen: the pager and menu icon are hidden and the container and back
     * icon are shown.
     */
    fun hideViewPager() {
        vp_main.visibility = View.GONE
        tbToolbar.findViewById<AppCompatImageView>(R.id.iv_menu_left).visibility = View.GONE
        llContainer.visibility = View.VISIBLE
        ivBack.visibility = View.VISIBLE
    }

    /**
     * The exact reverse of hideViewPager.
     */
    fun showViewPager() {
        vp_main.visibility = View.VISIBLE
        tbToolbar.findViewById<AppCompatImageView>(R.id.iv_menu_left).visibility = View.VISIBLE
        llContainer.visibility = View.GONE
        ivBack.visibility = View.GONE
    }

    /**
     * Reads the fragment now in llContainer; the !! throws if there is none.
     */
    private val currentFragment: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.llContainer)!!

    private fun exitAppDialog() {
        // The user must choose: the dialog cannot be cancelled with back or an outside tap.
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.app_name)
        dialogBuilder.setMessage(getString(R.string.dialog_exit_app))

        // Yes closes this activity and every activity below it in the task with the same affinity.
        dialogBuilder.setPositiveButton(getString(R.string.dislog_yes)) { dialog, which ->
            finishAffinity()
        }

        dialogBuilder.setNegativeButton(getString(R.string.dialog_no)) { dialog, which ->
            dialog.dismiss()
        }

        val dialog = dialogBuilder.create()
        dialog.setCancelable(false)
        dialog.show()
    }
}
