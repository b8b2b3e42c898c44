package com.brivonia.base

import androidx.fragment.app.Fragment
import rx.subscriptions.CompositeSubscription

/**
 * Base of the fragments: the helpers are their activity's, and the fragment's own subscriptions end
 * with its view, so no response reaches a view that is gone.
 */
open class BrivoNiaBaseFragment : Fragment() {

    private val baseActivity get() = requireActivity() as BrivoNiaBaseActivity
    val mApiManager get() = baseActivity.mApiManager
    val mNetworkUtils get() = baseActivity.mNetworkUtils
    val mCompositeSubscription = CompositeSubscription()

    fun callLogAnalyticsEvent(name: String) = baseActivity.callLogAnalyticsEvent(name)

    fun showLoader() = baseActivity.showLoader()

    fun hideLoader() = baseActivity.hideLoader()

    fun showDialogForInternetNotAvailable() = baseActivity.showDialogForInternetNotAvailable()

    fun handleApiError(throwable: Throwable) = baseActivity.handleApiError(throwable)

    fun replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) =
        baseActivity.replaceFragment(fragment, containerId, addToBackStack)

    override fun onDestroyView() {
        mCompositeSubscription.clear()
        super.onDestroyView()
    }
}
