/*
 * Every screen inherits one API client and one network checker, each built lazily on first use,
 * plus a subscription bag that onDestroy ends. Fragments reach the same client, checker and
 * dialogs through BrivoNiaBaseFragment. The loader and the no-internet dialog are each kept in a
 * field, so a repeat request reuses a dialog that is already showing instead of stacking a new
 * one.
 */
package com.brivonia.base

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivonia.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.library.api.ApiManager
import com.library.util.NetworkUtils
import com.library.util.common.Consts
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Base of every screen: the API client, the network check, the screen's subscriptions (ended when it
 * is destroyed), and the loader, alerts and fragment helpers that screens and their fragments share.
 */
open class BrivoNiaBaseActivity : AppCompatActivity() {

    val mApiManager by lazy { ApiManager(this) }
    val mNetworkUtils by lazy { NetworkUtils(this) }
    /**
     * Once unsubscribe() has run in onDestroy, anything added later is unsubscribed at once, so no
     * result is delivered after destruction.
     */
    val mCompositeSubscription = CompositeSubscription()
    private var loader: ProgressDialog? = null
    private var internetDialog: AlertDialog? = null

    fun callLogAnalyticsEvent(name: String) {
        if (Consts.IS_ANALYTICS_ENABLE) {
            FirebaseAnalytics.getInstance(this).logEvent(name, null)
        }
    }

    fun showLoader() {
        // != true covers both a null loader and a dismissed one; the dialog is indeterminate and
        // cannot be cancelled by the user.
        if (loader?.isShowing != true) {
            loader = ProgressDialog.show(this, null, getString(R.string.loading), true, false)
        }
    }

    fun hideLoader() {
        loader?.dismiss()
        loader = null
    }

    fun showAlert(message: String): AlertDialog =
        AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Every page of a screen checks the network: one dialog tells the user, however many asked. */
    fun showDialogForInternetNotAvailable() {
        if (internetDialog?.isShowing != true) {
            internetDialog = showAlert(getString(R.string.no_internet))
        }
    }

    /**
     * Hides the loader first so a failed request does not leave the spinner showing under the
     * alert.
     */
    fun handleApiError(throwable: Throwable) {
        Timber.e(throwable)
        hideLoader()
        showAlert(getString(R.string.error_api, throwable.message))
    }

    fun hideKeyBoard(view: View?) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * The loader is dismissed before super.onDestroy, since a dialog still showing when its
     * activity is destroyed is reported as a leaked window.
     */
    override fun onDestroy() {
        hideLoader()
        mCompositeSubscription.unsubscribe()
        super.onDestroy()
    }
}
