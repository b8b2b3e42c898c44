/*
 * Shows the detail screen for a project, article, news post or feed item. Arguments select one
 * detail endpoint, and its response fills the header views and supplies the post body to a
 * WebView. onCreate reads the arguments that newInstance stored, and onActivityCreated dispatches
 * to one of the *ApiCall methods, both on first load and on pull-to-refresh. Each call method
 * saves visitwebsite and title into fields, which the visit-website button and onClick read later.
 * The inner WebView clients drive progressBar and answer JavaScript dialogs and permission
 * requests without showing any UI.
 */
package com.brivonia.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.brivonia.R
import com.brivonia.activities.FullImageActivity
import com.brivonia.base.BrivoNiaBaseFragment
import com.brivonia.listener.OnWebViewClicked
import com.library.api.response.base.ArticleDetailResponse
import com.library.api.response.base.FeedDetailResponse
import com.library.api.response.base.NewsDetailResponse
import com.library.api.response.base.ProjectDetailsResponse

import java.util.Locale

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_project_detail.*

import org.jsoup.Jsoup

import rx.Observer

import timber.log.Timber

class ProjectDetailFragment : BrivoNiaBaseFragment(), OnWebViewClicked {
    /**
     * Sent as a string to every detail endpoint; stays 0 when the fragment has no arguments.
     */
    private var projectId = 0
    /**
     * Selects the endpoint in onActivityCreated; "search" reuses the project endpoint.
     */
    private var projectType = ""
    /**
     * Set only when projectType is "feed", ignoring case; otherwise it stays empty and is not
     * consulted.
     */
    private var postType = ""
    /**
     * Raw post body from the latest response, before the stylesheet link is added.
     */
    private var htmlContent = ""
    /**
     * Opened by tvVisitWebsite; it is empty until a detail response has arrived.
     */
    private var visitwebsite = ""
    /**
     * Passed to FullImageActivity as "imagetitle" when an image in the page is tapped.
     */
    private var title = ""
    /**
     * Styled HTML most recently handed to loadWebData.
     */
    private var htmlData = ""

    private var currentTime: Long = 0
    private var lastClickTime: Long = 0
    private var handler: Handler? = null
    private val CLICK_ON_WEBVIEW = 1
    private val CLICK_ON_URL = 2
    private val MIN_CLICK_INTERVAL = 1000L

    /**
     * Arguments must carry projectType, and also postType for feed items, because the !! reads
     * throw when the key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            projectId = args.getInt("projectId")
            projectType = args.getString("projectType")!!
            if (projectType.equals("feed", ignoreCase = true)) {
                postType = args.getString("postType")!!
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_project_detail, container, false)
    }

    /**
     * Runs after onCreateView, so the synthetic view properties used below are already bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        callLogAnalyticsEvent("screen_project_details")

        // Before any response arrives, visitwebsite is empty. Any exception from parsing or from
        // starting the viewer is only printed, so a bad URL leaves the screen as it is.
        tvVisitWebsite.setOnClickListener {
            callLogAnalyticsEvent("event_click_visit_website")
            try {
                val uri = Uri.parse(visitwebsite)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Configures the WebView and its clients before a request is started, so the first
        // loadWebData already uses them.
        initWebView()
        // Matches the 0–100 scale that DetailWebChromeClient.onProgressChanged reports.
        progressBar.max = 100

        // When offline, no request is made and the page stays empty until a refresh succeeds.
        if (!mNetworkUtils.isConnected) {
            refreshList.isRefreshing = false
            showDialogForInternetNotAvailable()
        } else {
            // Strings are matched exactly. For example, projectType "feed" with postType "post"
            // goes to newsDetailApiCall, and "search" goes to projectDetailApiCall. A value that
            // matches no branch starts no request.
            when (projectType) {
                "project" -> projectDetailApiCall()
                "article" -> articleApiCall()
                "news" -> newsDetailApiCall()
                "search" -> projectDetailApiCall()
                "feed" -> when (postType) {
                    "article" -> articleApiCall()
                    "project" -> projectDetailApiCall()
                    "post" -> newsDetailApiCall()
                }
            }
        }

        // Repeats the same offline check and dispatch as the first load, so both paths must be
        // changed together.
        refreshList.setOnRefreshListener {
            if (!mNetworkUtils.isConnected) {
                refreshList.isRefreshing = false
                showDialogForInternetNotAvailable()
                return@setOnRefreshListener
            }
            when (projectType) {
                "project" -> projectDetailApiCall()
                "article" -> articleApiCall()
                "news" -> newsDetailApiCall()
                "search" -> projectDetailApiCall()
                "feed" -> when (postType) {
                    "article" -> articleApiCall()
                    "project" -> projectDetailApiCall()
                    "post" -> newsDetailApiCall()
                }
            }
            // Clears the spinner as soon as the request starts, not when it finishes; showLoader
            // covers the wait.
            refreshList.isRefreshing = false
        }
    }

    private fun initWebView() {
        // Scripts in the post body can run. Alerts, confirms and prompts are answered silently by
        // DetailWebChromeClient.
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.isScrollbarFadingEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        // With the wide viewport off, the layout width is the view's own width instead of a
        // desktop-style wide page.
        webView.settings.useWideViewPort = false
        // A transparent background lets the fragment's background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT)

        webView.webViewClient = DetailWebViewClient()
        webView.webChromeClient = DetailWebChromeClient()
        // Taps reported by the WebView arrive in onClick with the tapped URL.
        webView.setOnWebViewClickListener(this)
        registerForContextMenu(webView)

        // Hands any download URL to an external app through ACTION_VIEW instead of downloading it
        // in place.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }

    /**
     * Shows the loader, subscribes, and keeps the subscription in mCompositeSubscription.
     * onCompleted hides the loader, and onError passes the error to handleApiError.
     */
    private fun projectDetailApiCall() {
        showLoader()
        val response = mApiManager.getProjectDetails(projectId.toString())
        mCompositeSubscription.add(response?.subscribe(object : Observer<ProjectDetailsResponse> {
            override fun onCompleted() {
                hideLoader()
            }

            override fun onError(e: Throwable?) {
                e?.let {
                    handleApiError(it)
                }
            }
            // A null response leaves the header views and WebView as they were.
            override fun onNext(projectDetails: ProjectDetailsResponse?) {
                if (projectDetails == null) {
                    return
                }

                // post_content, pcb_image1 and download are joined as plain strings before
                // parsing. For example, "<p>a</p>" + "<img…>" + "<a…>" becomes one body holding
                // all three.
                htmlContent = projectDetails.projectdetail.post_content
                val pcb = projectDetails.projectdetail.pcb_image1
                val download = projectDetails.projectdetail.download
                visitwebsite = projectDetails.projectdetail.url
                title = projectDetails.projectdetail.post_title
                val authorName = projectDetails.projectdetail.author
                // The author row is shown only for a non-null, non-empty author; otherwise both
                // label and value are hidden.
                if (authorName!= null && authorName.isNotEmpty()) {
                    tvAuthorNameTitle.visibility = View.VISIBLE
                    tvAuthorName.visibility = View.VISIBLE
                    tvAuthorName.text = projectDetails.projectdetail.author
                } else {
                    tvAuthorNameTitle.visibility = View.GONE
                    tvAuthorName.visibility = View.GONE
                }
                tv_title.text = projectDetails.projectdetail.post_title
                tv_author_date.text = projectDetails.projectdetail.author
                tv_view.text = projectDetails.projectdetail.view
                tv_comment.text = projectDetails.projectdetail.comment_count
                tv_test_rating.text = projectDetails.projectdetail.rating_text
                tv_is_tested.text = projectDetails.projectdetail.test
                // Only "tested", in any case, gets the tested icon and colour. Any other value,
                // such as "untested" or "", gets the non-tested style. The !! throws if test is
                // null.
                when (projectDetails.projectdetail.test!!.lowercase(Locale.getDefault())) {
                    "tested" -> {
                        iv_tested.setImageResource(R.drawable.tested_icon)
                        tv_is_tested.setTextColor(resources.getColor(R.color.tested_text_color))
                    }
                    else -> {
                        iv_tested.setImageResource(R.drawable.non_tested)
                        tv_is_tested.setTextColor(resources.getColor(R.color.text_color_feed_gray))
                    }
                }
                // The detail types share one layout, so visibility is set explicitly for each row.
                // Project detail shows the rating and test rows and hides email and read time.
                iv_tested.visibility = View.VISIBLE
                iv_rating.visibility = View.VISIBLE
                tv_view.visibility = View.VISIBLE
                tv_comment.visibility = View.VISIBLE
                tv_test_rating.visibility = View.VISIBLE
                tv_is_tested.visibility = View.VISIBLE
                tv_email.visibility = View.GONE
                tvReadTime.visibility = View.GONE

                htmlData = parseHTMLAndAddCss(htmlContent + pcb + download)

                loadWebData(htmlData)
            }
        }))
    }

    /**
     * Follows the same loader, subscription and error flow as projectDetailApiCall, reading the
     * feeddetail object instead.
     */
    private fun feedDetailApiCall() {
        showLoader()
        val response = mApiManager.getFeedDetails(projectId.toString())
        mCompositeSubscription.add(response?.subscribe(object : Observer<FeedDetailResponse> {
            override fun onCompleted() {
                hideLoader()
            }

            override fun onError(e: Throwable?) {
                e?.let {
                    handleApiError(it)
                }
            }

            override fun onNext(feedDetailResponse: FeedDetailResponse?) {
                if (feedDetailResponse == null) {
                    return
                }

                visitwebsite = feedDetailResponse.feeddetail.url
                htmlContent = feedDetailResponse.feeddetail.post_content
                title = feedDetailResponse.feeddetail.post_title
                tv_title.text = feedDetailResponse.feeddetail.post_title
                tv_author_date.text = feedDetailResponse.feeddetail.author
                tv_view.text = feedDetailResponse.feeddetail.view
                tv_comment.text = feedDetailResponse.feeddetail.comment_count

                tv_view.visibility = View.VISIBLE
                tv_comment.visibility = View.VISIBLE

                iv_tested.visibility = View.GONE
                iv_rating.visibility = View.GONE
                tv_email.visibility = View.GONE
                tv_test_rating.visibility = View.GONE
                tv_is_tested.visibility = View.GONE
                tvReadTime.visibility = View.GONE

                // A null or empty post_type falls to the else branch, so only project feed items
                // get the pcb and download parts appended.
                if (!TextUtils.isEmpty(feedDetailResponse.feeddetail.post_type) &&
                        feedDetailResponse.feeddetail.post_type.equals("project", ignoreCase = true)) {
                    val pcb = feedDetailResponse.feeddetail.pcb_image1
                    val download = feedDetailResponse.feeddetail.download

                    htmlData = parseHTMLAndAddCss(htmlContent + pcb + download)
                } else {
                    htmlData = parseHTMLAndAddCss(htmlContent)
                }

                loadWebData(htmlData)
            }
        }))
    }

    /**
     * Add CSS html content style
     * @param htmlData
     * @return new html data
     */
    private fun parseHTMLAndAddCss(htmlData: String): String {
        val document = Jsoup.parse(htmlData)
        document.head().append(
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"responsive.css\" />"
        )
        return document.html()
    }

    /**
     * Follows the same flow as the other call methods, reading the blogdetail object.
     */
    private fun newsDetailApiCall() {
        showLoader()
        val response = mApiManager.getNewsDetails(projectId.toString())
        mCompositeSubscription.add(response?.subscribe(object : Observer<NewsDetailResponse?> {
            override fun onError(e: Throwable?) {
                e?.let {
                    handleApiError(it)
                }
            }

            override fun onCompleted() {
                hideLoader()
            }

            override fun onNext(newsDetailResponse: NewsDetailResponse?) {
                if (newsDetailResponse == null) {
                    return
                }

                visitwebsite = newsDetailResponse.blogdetail.url
                htmlContent = newsDetailResponse.blogdetail.post_content
                title = newsDetailResponse.blogdetail.post_title
                tv_title.text = newsDetailResponse.blogdetail.post_title
                // The author row appears only for a non-empty authorName; the elvis fallback gives
                // an empty string if the value is null when read again.
                if (newsDetailResponse.blogdetail.authorName != null && newsDetailResponse.blogdetail.authorName!!.isNotEmpty()) {
                    tvAuthorNameTitle.visibility = View.VISIBLE
                    tvAuthorName.visibility = View.VISIBLE
                    tvAuthorName.text = newsDetailResponse.blogdetail.authorName ?: ""
                } else {
                    tvAuthorNameTitle.visibility = View.GONE
                    tvAuthorName.visibility = View.GONE
                }
                // For news, tv_author_date holds the post date, while the project and article
                // calls put the author there.
                tv_author_date.text = newsDetailResponse.blogdetail.date
                tv_view.text = newsDetailResponse.blogdetail.view
                tv_comment.text = newsDetailResponse.blogdetail.comment_count

                tv_view.visibility = View.VISIBLE
                tv_comment.visibility = View.VISIBLE

                iv_tested.visibility = View.GONE
                iv_rating.visibility = View.GONE

                tv_test_rating.visibility = View.GONE
                tv_is_tested.visibility = View.GONE
                tv_email.visibility = View.GONE
                tvReadTime.visibility = View.GONE

                htmlData = parseHTMLAndAddCss(htmlContent)

                loadWebData(htmlData)
            }
        }))
    }

    /**
     * Follows the same flow, reading articledetail. This is the only type that shows the email row
     * and can show read time.
     */
    private fun articleApiCall() {
        showLoader()
        val response = mApiManager.getArticleDetails(projectId.toString())
        mCompositeSubscription.add(response?.subscribe(object : Observer<ArticleDetailResponse> {
            override fun onCompleted() {
                hideLoader()
            }

            override fun onError(e: Throwable?) {
                e?.let {
                    handleApiError(it)
                }
            }

            override fun onNext(articleDetail: ArticleDetailResponse?) {
                if (articleDetail == null)  {
                    return
                }
                visitwebsite = articleDetail.articledetail.url
                htmlContent = articleDetail.articledetail.post_content
                // Same author-row rule as news: shown for a non-empty authorName, hidden
                // otherwise.
                if (articleDetail.articledetail.authorName != null && articleDetail.articledetail.authorName!!.isNotEmpty()) {
                    tvAuthorNameTitle.visibility = View.VISIBLE
                    tvAuthorName.visibility = View.VISIBLE
                    tvAuthorName.text = articleDetail.articledetail.authorName ?: ""
                } else {
                    tvAuthorNameTitle.visibility = View.GONE
                    tvAuthorName.visibility = View.GONE
                }
                title = articleDetail.articledetail.post_title
                tv_title.text = articleDetail.articledetail.post_title
                tv_author_date.text = articleDetail.articledetail.author
                tv_view.text = articleDetail.articledetail.view
                tv_comment.text = articleDetail.articledetail.comment_count
                tv_email.text = articleDetail.articledetail.email

                iv_tested.visibility = View.GONE
                iv_rating.visibility = View.GONE

                tv_view.visibility = View.VISIBLE
                tv_comment.visibility = View.VISIBLE
                tv_email.visibility = View.VISIBLE
                tv_test_rating.visibility = View.GONE
                tv_is_tested.visibility = View.GONE

                // The read-time row is shown only for a non-null, non-empty readtime. For example,
                // "" hides it and "5 min" shows "5 min".
                if (articleDetail.articledetail.readtime.isNullOrEmpty()) {
                    tvReadTime.visibility = View.GONE
                } else {
                    tvReadTime.visibility = View.VISIBLE
                    tvReadTime.text = articleDetail.articledetail.readtime
                }

                htmlData = parseHTMLAndAddCss(htmlContent)

                loadWebData(htmlData)
            }
        }))
    }

    /**
     * The base URL places the page in the asset folder, so relative links such as responsive.css
     * load from assets. The history URL is null.
     */
    private fun loadWebData(htmlContent: String) {
        try {
            // Logs the whole HTML body at info level on every load.
            Timber.i("HTML data :$htmlContent")
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlContent, "text/html", "UTF-8", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty URL is ignored. Otherwise the tapped URL opens in FullImageActivity, with
     * the current title as its caption.
     */
    override fun onClick(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val i = Intent(activity, FullImageActivity::class.java)
            i.putExtra("imagePath", url)
            i.putExtra("imagetitle", title)
            startActivity(i)
        }
    }

    /**
     * Keeps navigation inside this WebView and moves progressBar between its start and finish
     * states.
     */
    private inner class DetailWebViewClient : WebViewClient() {
        /**
         * Loads the target URL in the same WebView and returns true, so the system does not open
         * another app for the link.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The synthetic property is nullable because the callback can fire when the fragment
            // has no view.
            if (progressBar != null) {
                progressBar!!.visibility = View.INVISIBLE
                progressBar!!.progress = 100
            }
        }

        /**
         * Shows the bar at 0 for each new page; onProgressChanged then advances it until
         * onPageFinished hides it at 100.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (progressBar != null) {
                progressBar!!.visibility = View.VISIBLE
                progressBar!!.progress = 0
            }
        }
    }

    private inner class DetailWebChromeClient : WebChromeClient() {
        /**
         * WebView reports progress from 0 to 100, which matches progressBar.max set in
         * onActivityCreated.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            if (progressBar != null) {
                Timber.i("process $progress")
                progressBar!!.progress = progress
            }
        }

        /**
         * Returning true marks the alert as handled, so no dialog is shown to the user; the alert is
         * answered, so the page's script goes on.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            result.confirm()
            return true
        }

        /**
         * The confirm is only logged and answered as cancelled, since no user saw it; returning true
         * keeps the default dialog from appearing.
         */
        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Timber.i("JsConfirm URL --- $url")
            Timber.i("JsConfirm Message ---$message")
            result.cancel()
            return true
        }

        /**
         * Cancelling makes the script's prompt() return null, and returning true suppresses the
         * default prompt dialog.
         */
        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            result.cancel()
            return true
        }

        override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
            super.onReceivedTouchIconUrl(view, url, precomposed)
        }

        /**
         * From API 23, only RESOURCE_PROTECTED_MEDIA_ID is granted. A request for protected media
         * plus video capture is granted only the protected media. A request for video capture
         * alone is denied. Below API 23, the request is neither granted nor denied.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val granted = request!!.resources
                    .filter { it == PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID }
                    .toTypedArray()
                if (granted.isNotEmpty()) {
                    request.grant(granted)
                } else {
                    request.deny()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(projectId: Int, projectType: String, posttype: String?): ProjectDetailFragment {
            val args = Bundle()
            args.putInt("projectId", projectId)
            args.putString("projectType", projectType)
            if (projectType.equals("feed", ignoreCase = true)) {
                args.putString("postType", posttype)
            }
            val fragment = ProjectDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
