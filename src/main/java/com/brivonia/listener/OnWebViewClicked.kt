package com.brivonia.listener

/**
 * Receives the URL of an image that the user tapped in a web page.
 */
interface OnWebViewClicked {
    fun onClick(url: String?)
}
