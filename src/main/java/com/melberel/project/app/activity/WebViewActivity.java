/*
 * A screen whose whole content is a JavaScript-enabled WebView that loads the "url" extra under
 * the "title" extra.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melberel.project.base.BaseTitleActivity;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseTitleActivity {
    private WebView mWebview;

    @Override
    protected View initContentView() {
        mWebview = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient makes links open inside this WebView instead of being handed to
        // a browser app.
        mWebview.setWebViewClient(new WebViewClient());
        return mWebview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }
    }
}
