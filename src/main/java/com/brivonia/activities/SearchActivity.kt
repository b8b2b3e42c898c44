/*
 * Lets the user type a query, runs it against the search API on the keyboard's search action, and
 * lists the results in a RecyclerView. Results live in projectSearch, which is cleared and
 * refilled in place, with notifyDataSetChanged after each change: a new result set, an empty
 * result, or the cancel button. Tapping a result does not pass the list on. It sends the current
 * query text, the tapped position and the item's category to ProjectDetailActivity, which repeats
 * the search itself.
 */
package com.brivonia.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.R
import com.brivonia.adapter.SearchAdapter
import com.brivonia.base.BrivoNiaBaseActivity
import com.brivonia.listener.OnCommonClickListener
import com.library.api.response.base.CommonList
import com.library.api.response.base.SearchResponse
import kotlinx.android.synthetic.main.activity_search.*
import rx.Observer
import java.util.Locale

class SearchActivity : BrivoNiaBaseActivity(), View.OnClickListener, OnCommonClickListener {
    private var projectSearch = arrayListOf<CommonList>()
    private var searchAdapter: SearchAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        callLogAnalyticsEvent("screen_search")

        setSupportActionBar(toolbar)
        toolbar.setContentInsetsAbsolute(0, 0)
        ivBack.setOnClickListener(this)
        ivCancel.setOnClickListener(this)

        edtSearch.requestFocus()

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit, including one that empties the box, shows the cancel icon, and nothing
                // here hides it again.
                ivCancel.visibility = View.VISIBLE
            }
        })

        edtSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event -> // Identifier of the action. This will be either the identifier you supplied,
            // or EditorInfo.IME_NULL if being called due to the enter key
            // being pressed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard(v)
                // Lowercased with the default locale, the same way the tap handler does, so the
                // detail screen sends the same query string.
                val strSearch: String = edtSearch.text.toString().lowercase(Locale.getDefault())
                // An empty query is consumed silently, and one or two characters show an error;
                // for example, "ab" is rejected and "abc" is searched.
                if (strSearch.isEmpty()) {
                    return@OnEditorActionListener true
                } else if (strSearch.length < 3) {
                    showError(getString(R.string.error_search))
                    return@OnEditorActionListener true
                }
                searchProjectApiCall(strSearch)
                return@OnEditorActionListener true
            }
            // Other editor actions return false, so they are not consumed here.
            false
        })


        linearLayoutManager = LinearLayoutManager(this)
        rvSearch.layoutManager = linearLayoutManager
        searchAdapter = SearchAdapter(this, projectSearch, this)
        rvSearch!!.adapter = searchAdapter
    }

    /**
     * On Click method
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.ivCancel -> {
                // Setting empty text also fires onTextChanged, so the cancel icon stays visible
                // after a clear.
                edtSearch.setText("")
                projectSearch.clear()
                searchAdapter?.notifyDataSetChanged()
            }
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
        // The loader is hidden in onCompleted, while onError only passes the error to
        // handleApiError.
        showLoader()

        val subscription = mApiManager.getSearchList(searchText)?.subscribe(object : Observer<SearchResponse> {
            override fun onError(error: Throwable?) {
                error?.let { handleApiError(it) }
            }

            override fun onCompleted() {
                hideLoader()
            }

            override fun onNext(response: SearchResponse?) {

                if (response?.projectsearch.isNullOrEmpty()) {
                    // The earlier results go, so a tap can't open them for this query.
                    projectSearch.clear()
                    searchAdapter?.notifyDataSetChanged()
                    showAlert(getString(R.string.no_search_result_found))
                } else {
                    projectSearch.clear()
                    projectSearch.addAll(response?.projectsearch!!)
                    searchAdapter?.notifyDataSetChanged()
                }
            }
        })

        mCompositeSubscription.add(subscription)
    }

    /**
     * The list and from arguments are unused; the detail screen rebuilds its list by searching
     * again, so position only points at the same item if that search returns the same order.
     */
    override fun onClick(item: CommonList?, list: ArrayList<CommonList>, position: Int, from: String) {
        // Read at tap time, so text typed after the last search but not submitted is what the
        // detail screen searches for.
        val strSearchText: String = edtSearch.text.toString().lowercase(Locale.getDefault())
        val intent = Intent(this, ProjectDetailActivity::class.java)
        intent.putExtra("search_text", strSearchText)
        intent.putExtra("position", position)
        intent.putExtra("toolbar_title", item?.category)
        intent.putExtra("project_type", "search")
        startActivity(intent)
    }
}
