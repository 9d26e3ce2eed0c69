/*
 * Loads the URL passed as EXTRA_URL in a WebView and shows EXTRA_TITLE in the title bar; the back
 * arrow closes the screen.
 */
package com.xd.camera.llusorybeauty.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity

/** A web page with a title bar. */
class HMWebActivity : BaseHMActivity() {
    override fun setLayoutId() = R.layout.duod_activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        web.webViewClient = WebViewClient()
        // Without a URL extra the page stays blank.
        web.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
