/*
 * Shows a web page in an in-app WebView with a title bar and loading bar. Launcher.start packs the
 * title, url and two flags into intent extras; initView reads them (or, after recreation, the
 * bundle written by onSaveInstanceState), remembers the raw url, prefixes a missing scheme, wires
 * the WebView client and listeners, then calls initData, which loads the url by GET or, when a
 * parameter map came in, by form POST. Titles the page reports later replace the shown title
 * unless changeTitle is false. Back walks WebView history; onDestroy detaches and destroys the
 * WebView.
 */
package com.cylerix.android.booming.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.cylerix.android.base.coustom.widget.web.BaseWebViewClient
import com.cylerix.android.base.coustom.widget.web.BrowserWebView
import com.cylerix.android.base.utils.EmptyUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.R
import analytics.sdk.event.core.AppLogger
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.booming.common.AppConfig
import kotlinx.android.synthetic.main.activity_browser.*
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 **  启动内置浏览器页，显示一个网页
 **/
class BrowserWebActivity : BaseActivity() {


    companion object Launcher {

        @JvmOverloads
        fun start(context: Context, title: String?, url: String?, hideMore: Boolean = false, changeTitle: Boolean = true) {
            val intent = Intent(context, BrowserWebActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("extrs_title", title)
            intent.putExtra("extrs_url", url)
            intent.putExtra("extrs_ishide_more", hideMore)
            intent.putExtra("extrs_is_changetitle", changeTitle)
            context.startActivity(intent)
        }

        /** The name the welcome and settings pages call the launcher by. */
        val launcher get() = this

        /** Same as start(); the pay page's name for it. */
        @JvmOverloads
        fun open(context: Context, title: String?, url: String?, hideMore: Boolean = false, changeTitle: Boolean = true) =
            start(context, title, url, hideMore, changeTitle)

    }

    /**
     * Working url: trimmed and scheme-prefixed before loading, and on back replaced by the page
     * being left.
     */
    private var url: String? = null
    private var pageTitle: String? = null
    /**
     * The url exactly as received, before ensureHttpScheme and trimming; shown as the window title
     * when pageTitle is empty and there is no network.
     */
    private var originalUrl: String? = null
    private var hideMore = false
    private var fromCollect = false
    private var isGame = false
    private var gameId: String? = null
    /**
     * When non-null, initData sends the url as a form POST built from these pairs instead of a
     * plain load.
     */
    private var parameters: HashMap<String, String>? = null
    /**
     * When true, initData leaves the window title untouched.
     */
    private var showReport = false
    private var changeTitle = true
    override fun initData() {
        if (!showReport) {
            if (!EmptyUtils.isEmpty3(pageTitle)) {
                title = pageTitle
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                title = originalUrl
            }
        }
        if (!EmptyUtils.isEmpty3(url)) {
            url = url!!.replace("[\t\n\r]".toRegex(), "").trim()
            if (parameters == null) {
                browser_webview?.loadUrl(url!!)
            } else {
                postUrlWithParams(url, parameters!!)
            }
        }
    }

    override fun onBackClick() {
        finish()
    }

    override fun initListener() {}
    override fun getLayoutId(): Int = R.layout.activity_browser
    /**
     * Fresh starts read the intent; recreations read the bundle from onSaveInstanceState, which
     * does not write extrs_is_game or extrs_game_id, so those come back as false and null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            url = intent?.getStringExtra("extrs_url")
            pageTitle = intent?.getStringExtra("extrs_title")
            val obj = intent?.getSerializableExtra("extrs_parameters")
            if (obj != null) {
                // The generic cast is unchecked; a Serializable that is not a HashMap throws
                // ClassCastException here.
                parameters = obj as HashMap<String, String>
            }
            hideMore = intent?.getBooleanExtra("extrs_ishide_more", false) ?: false
            changeTitle = intent?.getBooleanExtra("extrs_is_changetitle", true) ?: true
            fromCollect = intent?.getBooleanExtra("extrs_is_from_collect", false) ?: false
            intent?.getBooleanExtra("extrs_is_enable_score", false) ?: false
            showReport = intent?.getBooleanExtra("extrs_isshow_report", false) ?: false
            isGame = intent?.getBooleanExtra("extrs_is_game", false) ?: false
            gameId = intent?.getStringExtra("extrs_game_id")
        } else {
            url = savedInstanceState.getString("extrs_url")
            pageTitle = savedInstanceState.getString("extrs_title")
            val obj = savedInstanceState.getSerializable("extrs_parameters")
            if (obj != null) {
                parameters = obj as HashMap<String, String>
            }
            hideMore = savedInstanceState.getBoolean("extrs_ishide_more")
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle")
            savedInstanceState.getBoolean("extrs_is_enable_score", false)
            showReport = savedInstanceState.getBoolean("extrs_isshow_report", false)
            fromCollect = savedInstanceState.getBoolean("extrs_is_from_collect", false)
            isGame = savedInstanceState.getBoolean("extrs_is_game", false)
            gameId = savedInstanceState.getString("extrs_game_id")
        }

        if (AppConfig.isDebugMode && Build.VERSION.SDK_INT >= 19) {
            val wvt = findViewById<BrowserWebView?>(R.id.browser_webview)
            wvt?.setAlwaysDrawnWithCacheEnabled(true)
        }

        // originalUrl must be captured before ensureHttpScheme rewrites url, and initWebView must
        // install the client and listeners before initData starts the load.
        originalUrl = url
        ensureHttpScheme()
        initWebView()
        initData()
    }

    /**
     * If the base onCreate throws, the url is handed to the system browser and this page closes
     * instead of crashing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (ex: Exception) {
            ex.printStackTrace()
            openInSystemBrowser()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("extrs_title", pageTitle)
        outState.putString("extrs_url", url)
        outState.putSerializable("extrs_parameters", parameters)
        outState.putBoolean("extrs_ishide_more", hideMore)
        outState.putBoolean("extrs_is_changetitle", changeTitle)
        outState.putBoolean("extrs_isshow_report", showReport)
        outState.putBoolean("extrs_is_from_collect", fromCollect)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than portrait, including undefined, passes false.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //竖屏
        {
            setPortrait(true)
        } else {
            setPortrait(false)
        }
    }

    /**
     * Steps back only while the WebView's current url differs from the stored one, storing the
     * page being left. Trace: load A, tap to B; back stores B and returns to A; at A with no
     * history the next back finishes. If the WebView still shows exactly the stored url, the page
     * finishes even when history exists.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (browser_webview != null && browser_webview.url != null) {
            val webView = findViewById<BrowserWebView?>(R.id.browser_webview)
            if (webView?.canGoBack() == true) {
                if (webView.url != url) {
                    url = webView.url
                    webView.goBack()
                    return
                } else {
                    finish()
                    return
                }
            } else {
                finish()
                return
            }
        }

        finish()
    }

    /**
     * The WebView is removed from fl_container before destroy; if fl_container is null it is
     * stopped and emptied but not destroyed. Exceptions are only logged, so super.onDestroy always
     * runs.
     */
    override fun onDestroy() {
        recordGameStart()
        try {
            if (browser_webview != null) {
                browser_webview?.stopLoading()
                browser_webview?.removeAllViews()
                if (fl_container != null) {
                    fl_container?.removeView(browser_webview)
                    browser_webview?.destroy()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppLogger.log("link", "onDestroy_catch:" + ex.message)
        }
        super.onDestroy()
    }

    @SuppressLint("NewApi")
    override fun onPause() {
        super.onPause()
        browser_webview?.onPause()
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        browser_webview?.onResume()
    }

    /**
     * progress_view stays visible until the load listener reports progress 100.
     */
    private fun initWebView() {
        initTitleBar()
        titleBar.setPageTitle(pageTitle)
        progress_view?.visibility = View.VISIBLE



        browser_webview?.setUp()

        browser_webview?.webViewClient = object : BaseWebViewClient(applicationContext) {
            override fun onPageFinished(view: WebView, pageUrl: String) {
                super.onPageFinished(view, pageUrl)
                // A page url containing the noData article path, in either case shown, sets
                // hideMore.
                if (pageUrl.contains("/Article/noData/") || pageUrl.contains("/article/noData/")) {
                    hideMore = true
                }
                // After every finished page, passes the body's HTML to whatever object the WebView
                // exposes to JavaScript as window.android.
                browser_webview?.loadUrl("javascript:window.android.showSource(document.body.innerHTML);")

            }
        }
        browser_webview?.setWebViewOnLoadListener(object : BrowserWebView.OnLoadListener {
            override fun onProgressChanged(newProgress: Int) {
                // Below 100 the loading bar shows the progress; at 100 both the bar and
                // progress_view are hidden.
                if (newProgress < 100) {
                    browser_loadingBar?.progress = newProgress
                    browser_loadingBar?.visibility = View.VISIBLE
                } else {
                    browser_loadingBar?.visibility = View.GONE
                    progress_view?.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(receivedTitle: String) {
                // Each non-empty title the page reports replaces the title bar text, the stored
                // pageTitle and the window title, unless changeTitle is false.
                if (isChangeTitle() && !EmptyUtils.isEmpty3(receivedTitle)) {
                    setPageTitle(receivedTitle)
                    title = receivedTitle
                }
            }

        }
        )
    }


    //用系统浏览器打开
    private fun openInSystemBrowser() {
        // Reads the intent extra when url is still empty, since onCreate can fail before initView
        // assigns it. The browser package is named explicitly, so where it is not installed
        // startActivity throws and the exception is only printed.
        try {
            if (EmptyUtils.isEmpty3(url)) {
                url = intent?.getStringExtra("extrs_url")
            }
            if (EmptyUtils.isEmpty3(url)) {
                return
            }
            val uri = Uri.parse(url)
            val intent1 = Intent(Intent.ACTION_VIEW, uri)
            intent1.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent1)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    private fun recordGameStart() {
        if (isGame) {//游戏
            if (!EmptyUtils.isEmpty3(gameId)) {
                val endMill = System.currentTimeMillis()
            }
        }
    }

    /**
     * Values are URL-encoded as UTF-8, keys are not, and a trailing ampersand remains: {q: "a b"}
     * gives "q=a+b&". Pair order follows the map's iteration order. Nothing is posted for an empty
     * url or a missing WebView, and any Throwable is logged.
     */
    private fun postUrlWithParams(txtUrl: String?, paramsMap: Map<String, String>) {

        try {
            var postData = ""
            for ((key, value) in paramsMap) {
                postData += "$key=" + URLEncoder.encode(value, "UTF-8") + "&"
            }
            if (EmptyUtils.isNotEmpty(txtUrl)) {
                val wvt = findViewById<BrowserWebView?>(R.id.browser_webview)
                if (wvt != null) {
                    wvt.postUrl(txtUrl!!, postData.toByteArray(Charset.forName("UTF-8")))
                }
            }

        } catch (th: Throwable) {
            AppLogger.log("Browser loadUrlAndPostData:" + th.message)
        }

    }

    fun setHideMore(hideMore: Boolean) {
        this.hideMore = hideMore
    }

    fun isChangeTitle(): Boolean {
        return changeTitle
    }

    @SuppressLint("DefaultLocale")
    private fun ensureHttpScheme() {
        if (!EmptyUtils.isEmpty3(url)) {
            if (!url!!.toLowerCase().contains("http://") && !url!!.toLowerCase().contains("https://")) {
                url = "http://" + url!!
            }
        }
    }

    /**
     * Called by the received-title listener, so the pageTitle written by onSaveInstanceState is
     * the last title the page reported.
     */
    fun setPageTitle(pageTitle: String?) {
        this.pageTitle = pageTitle
    }
}
