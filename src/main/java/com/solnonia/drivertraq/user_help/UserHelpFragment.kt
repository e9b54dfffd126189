/*
 * Shows a help page in one WebView that is kept across view recreation. The URL comes from the
 * arguments set by newInstance. The WebView is created once, added to the swipe-refresh container
 * on resume and removed on pause. Each load picks cache-only or default caching from network
 * availability. The inner WebViewClient reports page start, finish and errors through the shared
 * webFailed flag, which switches between the retry panel and the web container. Swipe-to-refresh
 * and the retry button both reload the same URL.
 */
package com.solnonia.drivertraq.user_help

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Fragment containing a webview that shows the user help content.
 */

class UserHelpFragment : VtFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set on any load or SSL error and cleared when a page starts. It keeps onPageFinished from
     * showing a failed page and brings the retry panel back after the view is recreated.
     */
    private var webFailed: Boolean = false
    /**
     * Stays null until initializeWebView succeeds; because the instance is retained, it is kept
     * when the view is recreated.
     */
    private var userHelpWV: WebView? = null
    private lateinit var retryWebViewLL: LinearLayout
    private var colorPrimary: Int = 0
    private lateinit var pageUrl: String
    private lateinit var webViewPlaceholder: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps fields such as userHelpWV and webFailed across configuration changes.
        retainInstance = true

        // A missing argument or key gives an empty string, and that string is what
        // loadWebViewContent later loads.
        pageUrl = arguments?.getString(ARG_HELP_PAGE_URL).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_help_and_support, container, false)
        retryWebViewLL = layout.findViewById(R.id.llRetryWebView) as LinearLayout

        val typedValue = TypedValue()
        val theme = requireActivity().theme
        // Resolves the theme's colorPrimary; typedValue.data then holds the colour used for the
        // refresh spinner background.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        colorPrimary = typedValue.data

        webViewPlaceholder = layout.findViewById(R.id.webViewPlaceholder) as SwipeRefreshLayout
        webViewPlaceholder.setProgressBackgroundColorSchemeColor(colorPrimary)
        webViewPlaceholder.setColorSchemeResources(android.R.color.white)
        webViewPlaceholder.setOnRefreshListener(this)

        val retryBT = layout.findViewById(R.id.btnRetry) as Button
        retryBT.setOnClickListener(this)

        // Content is loaded here only when the WebView is newly created; a reused WebView keeps
        // the page it already shows.
        initializeWebView({ loadWebViewContent() })
        // Brings the retry panel back if the last load failed before the view was recreated.
        setRetryViewVisibility(if (!webFailed) View.GONE else View.VISIBLE)

        return layout
    }

    /**
     * Does nothing once userHelpWV is set, so inflateFunction runs only on first creation. An
     * exception during creation goes to errorBlock, which by default shows a toast and logs the
     * error.
     */
    private fun initializeWebView(inflateFunction: () -> Unit = {}, errorBlock: (Exception) -> Unit = {handleWebViewException(it)}) {
        if (userHelpWV == null) {
            try {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                userHelpWV = WebView(appContext).apply {
                    setLayoutParams(layoutParams)
                    webViewClient = UserHelpWebViewClient()
                    settings.setAppCacheEnabled(true)
                    settings.javaScriptEnabled = true
                }
                inflateFunction()
            } catch (e: Exception) {
                errorBlock(e)
            }
        }
    }

    private fun handleWebViewException(e: Exception) {
        if (e.message != null) {
            Toast.makeText(appContext, e.message, Toast.LENGTH_SHORT).show()
        }
        Log.e(TAG, "Error Loading WebView", e)
    }

    private fun setupCachingMode() {
        userHelpWV?.settings?.let {
            // Starts as cache-only and switches to normal loading when the network is up, so
            // offline users see the last cached copy.
            it.cacheMode = WebSettings.LOAD_CACHE_ONLY
            if (appComponent.networkUtils.isNetworkAvailable)
                userHelpWV?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries creation if onCreateView failed; the empty default inflateFunction means no
        // content is loaded on this path.
        initializeWebView()
        // Added on resume and removed on pause, so the retained WebView is detached before the old
        // view hierarchy is dropped.
        userHelpWV?.let { webViewPlaceholder.addView(it) }
    }

    override fun onPause() {
        super.onPause()
        userHelpWV?.let { webViewPlaceholder.removeView(it) }
    }

    private fun setRetryViewVisibility(visibility: Int) {
        // The web container always gets the opposite visibility of the retry panel. For example,
        // VISIBLE for retry makes the container GONE and stops any running refresh spinner.
        val otherVisibility = if (visibility == View.GONE) View.VISIBLE else View.GONE

        retryWebViewLL.visibility = visibility
        webViewPlaceholder.visibility = otherVisibility
        if (otherVisibility == View.GONE && webViewPlaceholder.isRefreshing) {
            webViewPlaceholder.isRefreshing = false
        }
    }

    private fun setWebViewVisibility(visibility: Int) {
        // GONE means a load has started, so the WebView is hidden and the spinner runs; VISIBLE
        // hides the spinner.
        val loaded = visibility == View.GONE

        userHelpWV?.visibility = visibility
        webViewPlaceholder.isRefreshing = loaded
    }

    internal fun loadWebViewContent() {
        setupCachingMode()
        userHelpWV?.loadUrl(pageUrl)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnRetry -> {
                // Hides the retry panel before reloading; a new error shows it again.
                setRetryViewVisibility(View.GONE)
                loadWebViewContent()
            }
        }
    }

    override fun onRefresh() {
        loadWebViewContent()
    }

    private inner class UserHelpWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Hides the WebView while loading and clears the failure flag so that onPageFinished
            // can show the page.
            setWebViewVisibility(View.GONE)
            webFailed = false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // If an error was reported during this load, the page stays hidden and the retry panel
            // remains.
            if (!webFailed) setWebViewVisibility(View.VISIBLE)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            webFailed = true
            setRetryViewVisibility(View.VISIBLE)
        }

        /**
         * Handled like a load error: the failure flag is set and the retry panel is shown.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            webFailed = true
            setRetryViewVisibility(View.VISIBLE)
        }
    }

    companion object {

        val ARG_HELP_PAGE_URL = "ARG_HELP_PAGE_URL"

        /**
         * Puts the URL into the arguments, where onCreate reads it back.
         */
        fun newInstance(url: String): UserHelpFragment {
            val args = Bundle().apply {
                putString(ARG_HELP_PAGE_URL, url)
            }
            return UserHelpFragment().apply { arguments = args }
        }
    }
}
