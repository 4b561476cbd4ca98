/*
 * Displays one Summary passed in the Intent: its title, author and formatted time go into text
 * views, and its HTML body into a WebView. onCreate reads the extra, configures the WebView bound
 * by initContentView, then fills the views, so the layout must be inflated before initWebview
 * runs. Links clicked in the page load in the same WebView. Downloads are handed to another app
 * through a view Intent.
 */
package com.melberel.project.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Summary;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.utils.DateUtils;

public class TrainingWebView extends BaseTitleActivity {

    private WebView mWebview;
    private TextView mTitle, mHead;

    private Summary summary = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        summary = (Summary) getIntent().getSerializableExtra("summary");
        setScreenTitle("");
        initWebview(mWebview);
        updateInfo();
    }

    private void updateInfo() {
        mTitle.setText(summary.title);

        String author = summary.author;
        // Only the first ten characters of createTime go to timeStamp2Date, so "1500000000123"
        // becomes "1500000000". A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String time = DateUtils.timeStamp2Date(summary.createTime.substring(0, 10), "yyyy-MM-dd HH:mm");
        mHead.setText("作者:" + author + "  时间:" + time);

        // With a null base URL the page is treated as about:blank, so relative links inside txt
        // have nothing to resolve against. The HTML is loaded from the string, not fetched.
        mWebview.loadDataWithBaseURL(null, summary.txt, "text/html", "utf-8", null);
    }

    @Override
    protected View initContentView() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_training_webview, null);
        mTitle = (TextView) view.findViewById(R.id.training_title);
        mHead = (TextView) view.findViewById(R.id.training_head);
        mWebview = (WebView) view.findViewById(R.id.webview);
        return view;
    }

    // 初始化webview
    private void initWebview(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Text is drawn at 250 percent of its normal size.
        webview.getSettings().setTextZoom(250);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // The same private "database" directory is reused below for geolocation data.
        webview.getSettings().setDatabasePath(databasePath);

        webview.getSettings().setAppCacheEnabled(true);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setAppCachePath(appCachePath);
        // Ten megabytes: 1024 * 1024 * 10 = 10485760 bytes.
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);

        // Pages shown here cannot read local files through file URLs.
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setGeolocationDatabasePath(databasePath);

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setWebViewClient(new PlayerWebClient());
        webview.setWebChromeClient(new PlayerWebChromeClient());
        webview.setDownloadListener(new MyWebViewDownLoadListener());
    }

    class PlayerWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    class PlayerWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Every download URL is sent to ACTION_VIEW. If no installed app handles it, startActivity
     * throws ActivityNotFoundException.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
