package com.cylerix.android.base.coustom.widget.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The in-app browser's WebView. setUp() turns on what web pages need (JavaScript, DOM storage)
 * and hands the page's load progress and title to the listener set with
 * setWebViewOnLoadListener().
 */
class BrowserWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface OnLoadListener {
        fun onProgressChanged(newProgress: Int)

        fun onReceivedTitle(receivedTitle: String)
    }

    private var onLoadListener: OnLoadListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun setUp() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                onLoadListener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                onLoadListener?.onReceivedTitle(title ?: "")
            }
        }
    }

    fun setWebViewOnLoadListener(listener: OnLoadListener?) {
        onLoadListener = listener
    }
}
