/*
 * Shows one news item by the id in the launching intent. A ListView carries, as headers, the title
 * block, an optional video player and a WebView with the article HTML, and the comment rows follow
 * from the adapter. onCreate requests the details, and onApiUpdateNews fills the headers, picks
 * video or portrait-only mode and asks for comment page 0. After that, ViewPageTracker asks for
 * further pages as the list scrolls. newsDetails is shared by the favourite, comment and paging
 * calls, so they only work once the details have arrived. The WebView's full-screen callbacks and
 * the configuration handler switch orientation and system bars for full-screen video.
 */
package com.melberel.project.app.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.Comment;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.app.bean.NewsDetails;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.adapter.CommentAdapter;
import com.melberel.project.utils.SharedPrefUtils;
import com.melberel.project.utils.UIUtils;
import com.melberel.project.utils.UserManager;
import com.melberel.project.widget.CommonDialog;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

public class DetailsActivity extends BaseTitleActivity implements View.OnClickListener {
    private ListView mListView;
    /**
     * Backing list handed to every CommentAdapter this screen creates, so swapping the adapter
     * keeps the loaded comments.
     */
    private ArrayList<Comment> dataSource = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private ViewPageTracker tracker;
    /**
     * Page index of the last comments request; onApiComments reads it to choose between replacing
     * the list (page 0) and appending.
     */
    private int pageNo = 0;
    private RelativeLayout mCommentBtn;
    private TextView mCommentCount;
    /**
     * Null until onApiUpdateNews runs; startComment, sendComment and onApiFav read its fields, so
     * they depend on the details reply having arrived.
     */
    private NewsDetails newsDetails;
    /**
     * Taken from the "newsid" intent extra, or 0 when the extra is absent.
     */
    private int newsId;
    //文本标题区域
    private TextView titleView;
    private TextView authorView;
    private TextView accessView;
    private TextView fromView;
    private WebView webView;
    private ImageView favImageView;
    /**
     * Starts true so the scroll tracker asks for no comment page before the details arrive. Each
     * comments response sets it back to false.
     */
    private boolean isRequesting = true;
    private boolean isLogin = false;
    /**
     * Video header; it is made visible only when the details carry a mediaPath, and is otherwise
     * removed from the list.
     */
    private View nativeVideoContainer = null;
    private JCVideoPlayerStandard videoView;
    private TextView qutoTitle, subTitle;
    private SensorManager sensorManager;

    /**
     * Paging callbacks from ViewPageTracker; only onPageStart acts, recording the page for
     * onApiComments and marking a request in flight.
     */
    private OnPageListener onPageListener = new OnPageListener() {
        @Override
        public void onScrollY(float scrollY) {
        }

        @Override
        public void onPageStart(int page) {
            pageNo = page;
            startComment();
            // Set once the request is issued so the tracker starts no second page while this one
            // is pending; onApiComments clears it.
            isRequesting = true;
        }

        @Override
        public boolean isRequesting() {
            return isRequesting;
        }

        @Override
        public void onChildVisible(int lastVisibleItem) {

        }
    };

    /**
     * Like callback attached to the adapters built in onApiComments; its doLike does nothing.
     */
    private CommentAdapter.CommentClickListener commentClickListener = new CommentAdapter.CommentClickListener() {
        @Override
        public void doLike(int position) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("");
        // Headers are added in this order, so the list shows the title block, then the video, then
        // the article, then the comment rows.
        View initView = initTextView();
        mListView.addHeaderView(initView);
        nativeVideoContainer = initVideoView();
        mListView.addHeaderView(nativeVideoContainer);
        // Hidden until onApiUpdateNews learns whether the item has a video.
        nativeVideoContainer.setVisibility(View.GONE);
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);


        webView = new WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollBarStyle(0);
        initWebview(webView);
        mListView.addHeaderView(webView);
        if (UserManager.isLogin()) isLogin = true;
        newsId = getIntent().getIntExtra("newsid", 0);

        // Names onApiUpdateNews as the method that handles the reply through mApiHandler.
        Api.getNews(newsId, NewsDetails.class, mApiHandler, "onApiUpdateNews");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(favImageView)) {
            if (UserManager.isLogin()) {
                // Nothing to favourite until the details have come in.
                if (newsDetails == null) return;
                // c is 1 to add the item to favourites when it is not yet collected, and 0 to
                // remove it; onApiFav flips hasCollect only after the server answers success.
                int c = 0;
                if (!newsDetails.hasCollect) c = 1;
                else c = 0;
                Api.fav(newsDetails.id + "", c, CommonStatus.class, mApiHandler, "onApiFav");
            } else {
                showLoginDialog("收藏新闻需要登录，去登录？");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the WebView and releases every JC player so playback stops when the screen
            // leaves the foreground; any exception is only printed.
            webView.onPause();
            JCVideoPlayer.releaseAllVideos();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            final Sensor mOritentationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Resumes the WebView paused in onPause; exceptions are printed and otherwise ignored.
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏接口
     *
     * @param msg
     */
    public void onApiFav(Message msg) {
        // Only a reply with arg1 1 and message "success" changes state; the flag and the icon then
        // flip together, e.g. hasCollect true becomes false with the me_fav icon.
        if (msg.arg1 == 1) {
            CommonStatus obj = (CommonStatus) msg.obj;
            if ("success".equals(obj.message)) {
                if (newsDetails.hasCollect) {
                    newsDetails.hasCollect = false;
                    Toast.makeText(this, "取消收藏", Toast.LENGTH_LONG).show();
                    favImageView.setImageDrawable(getDrawable(R.mipmap.me_fav));
                } else {
                    newsDetails.hasCollect = true;
                    favImageView.setImageDrawable(getDrawable(R.mipmap.fav_select));
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected View initContentView() {
        // Builds the layout and wires the list and buttons; onCreate uses mListView right after
        // super.onCreate, so this must have run by then.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_details, null);
        mListView = (ListView) inflate.findViewById(R.id.articleDetailsViewGroup);
        // The tracker turns scrolling near the end of the list into onPageStart calls on
        // onPageListener.
        tracker = new ViewPageTracker(onPageListener);
        mListView.setOnScrollListener(tracker);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setDataSource(dataSource);
        // The adapter starts empty; onApiComments installs a fresh one when page 0 arrives.
        mListView.setAdapter(commentAdapter);
        mCommentBtn = (RelativeLayout) inflate.findViewById(R.id.details_comment_btn);
        mCommentCount = (TextView) inflate.findViewById(R.id.details_comment_count);
        TextView writeComAction = (TextView) inflate.findViewById(R.id.details_write_comment);
        mCommentBtn.setOnClickListener(this);
        favImageView = (ImageView) inflate.findViewById(R.id.details_fav_imageview);
        favImageView.setOnClickListener(this);
        // Like the favorite button, this asks UserManager on every click, so a login made from
        // this screen's own prompt counts at once.
        writeComAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.isLogin()) {
                    showLoginDialog("请登录后评论，是否去登录?");
                } else {
                    // Opens the input popup and toggles the soft keyboard; the dismiss listener
                    // toggles it again so the keyboard closes along with the popup.
                    final UIUtils.CommentView commentView = UIUtils.showCommentDialog(DetailsActivity.this);
                    UIUtils.toggleSoftInput(DetailsActivity.this);
                    commentView.mSendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = commentView.mContentText.getText().toString();
                            // Empty text keeps the popup open and sends nothing.
                            if (TextUtils.isEmpty(content)) {
                                Toast.makeText(DetailsActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Dismissed before sending, which also fires the keyboard toggle in
                            // the dismiss listener.
                            commentView.popupWindow.dismiss();
                            sendComment(content);
                        }
                    });
                    commentView.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            UIUtils.toggleSoftInput(DetailsActivity.this);
                        }
                    });
                }

            }
        });
        return inflate;
    }

    private View initVideoView() {
        // Inflated once in onCreate; onApiUpdateNews later either shows it or removes it from the
        // list.
        View inflate = LayoutInflater.from(this).inflate(R.layout.play_video_view, null);
        videoView = (JCVideoPlayerStandard) inflate.findViewById(R.id.custom_videoplayer_standard);
        return inflate;
    }

    private void sendComment(String text) {
        // Uses the id from newsDetails rather than newsId, so it needs the details reply.
        Api.sendComment(newsDetails.id + "", text, CommonStatus.class, mApiHandler, "onApiSendComment");
    }

    public void onApiSendComment(Message msg) {
        if (msg.arg1 == 1) {
            CommonStatus obj = (CommonStatus) msg.obj;
            // "success" means the comment was accepted and waits for review. Any other message
            // reports failure, as does a reply with arg1 other than 1.
            if ("success".equals(obj.message))
                Toast.makeText(this, "发表评论成功，请等待审核", Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(this, "评论失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "评论失败", Toast.LENGTH_LONG).show();
        }
    }

    public void onApiUpdateNews(Message msg) {
        if (msg.arg1 == 1) {
            newsDetails = (NewsDetails) msg.obj;
            // A non-empty mediaPath selects the video branch; otherwise orientation is locked to
            // portrait and the video header is dropped from the list.
            if (!TextUtils.isEmpty(newsDetails.mediaPath)) {
                nativeVideoContainer.setVisibility(View.VISIBLE);

                // TimeTaskThread keeps running until isDestroyed() reports true.
                TimeTaskThread timeTaskThread = new TimeTaskThread();
                timeTaskThread.start();
                // Hands the media path to the player with an empty title.
                videoView.setUp(newsDetails.mediaPath, "");
            } else {
                //禁用横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mListView.removeHeaderView(nativeVideoContainer);
            }

            // The quoted title and the subheading are made visible only when they are non-empty.
            if (!TextUtils.isEmpty(newsDetails.attr.quotedtitle)) {
                qutoTitle.setVisibility(View.VISIBLE);
                qutoTitle.setText(newsDetails.attr.quotedtitle);
            }
            if (!TextUtils.isEmpty(newsDetails.attr.subheading)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(newsDetails.attr.subheading);
            }
            titleView.setText(newsDetails.title);
            authorView.setText("作者:" + newsDetails.author);
            // The view-count text is cleared.
            accessView.setText("");
            fromView.setText("来源:" + newsDetails.origin);
            // The "" prefix turns the int into a string; setText(int) would treat the number as a
            // resource id.
            mCommentCount.setText("" + newsDetails.commentCount);

            if (newsDetails.hasCollect)
                favImageView.setImageDrawable(getDrawable(R.mipmap.fav_select));
            else
                favImageView.setImageDrawable(getDrawable(R.mipmap.me_fav));
            // Article HTML is loaded with no base URL, as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, newsDetails.txt, "text/html", "utf-8", null);

            // On first load pageNo is still 0, so the reply replaces the comment list.
            startComment();
        }
    }


    private void showLoginDialog(String title) {
        // Cancel only dismisses; Login dismisses and starts LoginActivity for result with request
        // code 123.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(title).setCancleBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        }).setOkBtn("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                startActivityForResult(new Intent(DetailsActivity.this, LoginActivity.class), 123);
            }
        });
        commonDialog.show();
    }


    private void startComment() {
        // Requests the comment page held in pageNo for the current news; newsDetails must already
        // be set.
        Api.getComments(newsDetails.id, pageNo, Comment.class, mApiHandler, "onApiComments");
    }

    public void onApiComments(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<Comment> value = (ArrayList<Comment>) msg.obj;
            // Page 0 replaces the list and installs a fresh adapter with the like listener. A
            // later page is appended, but an empty later page shows the done toast and tells the
            // tracker that paging has ended.
            if (pageNo == 0) {
                dataSource.clear();
                dataSource.addAll(value);
                commentAdapter = new CommentAdapter(this);
                commentAdapter.setDataSource(dataSource);
                commentAdapter.setCommentClickListener(commentClickListener);
                mListView.setAdapter(commentAdapter);
                commentAdapter.notifyDataSetChanged();
            } else {
                if (value.size() < 1) {
                    Toast.makeText(this, "加载完毕", Toast.LENGTH_SHORT).show();
                    tracker.setPageEnd(true);
                } else {
                    dataSource.addAll(value);
                    commentAdapter.notifyDataSetChanged();
                }
            }

            commentAdapter.notifyDataSetChanged();
        }
        // Cleared for failed responses too, so the tracker may ask for the page again.
        isRequesting = false;
    }

    /**
     * Title header; the quoted-title and subtitle views are kept so onApiUpdateNews can reveal
     * them.
     */
    private View initTextView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.details_header_title, null);
        titleView = (TextView) inflate.findViewById(R.id.details_header_title_view);

        authorView = (TextView) inflate.findViewById(R.id.details_header_title_view_author);
        accessView = (TextView) inflate.findViewById(R.id.details_header_title_view_view);
        fromView = (TextView) inflate.findViewById(R.id.details_header_title_view_from);


        qutoTitle = (TextView) inflate.findViewById(R.id.details_header_qutotitle_view);
        subTitle = (TextView) inflate.findViewById(R.id.details_header_subtitle_view);
        return inflate;
    }

    /**
     * Callback for the custom view the page is showing, kept so onHideCustomView can tell the page
     * it was hidden; null until the first onShowCustomView.
     */
    private WebChromeClient.CustomViewCallback mCallBack = null;

    /**
     * Applied before the WebView is added as a header; the client, chrome client and download
     * listener are installed last.
     */
    private void initWebview(WebView inView) {
        //使WebView启用JavaScript功能
        inView.getSettings().setJavaScriptEnabled(true);
        inView.getSettings().setUseWideViewPort(true);
        inView.getSettings().setSupportZoom(true);
        inView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        inView.getSettings().setLoadWithOverviewMode(true);
        inView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // The stored size level, default 1, picks the text scale below.
        int textsize = SharedPrefUtils.getInt("textsize", 1);

        boolean mt7 = false;
        // Device models whose name contains MT7 or mt7 get the stepped setTextSize values; other
        // devices get a percentage text zoom.
        if (android.os.Build.MODEL.contains("MT7") || android.os.Build.MODEL.contains("mt7")) {
            mt7 = true;
        }
        // Levels 0 to 3 map to zoom 200, 300, 400 and 500 percent, e.g. the default 1 gives 300;
        // any other stored value leaves the WebView default.
        if (textsize == 0) {
            if (mt7)
                inView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            else
                inView.getSettings().setTextZoom(200);
        } else if (textsize == 1) {
            if (mt7)
                inView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            else
                inView.getSettings().setTextZoom(300);
        } else if (textsize == 2) {
            if (mt7)
                inView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            else
                inView.getSettings().setTextZoom(400);
        } else if (textsize == 3) {
            if (mt7)
                inView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            else
                inView.getSettings().setTextZoom(500);
        }

        //开启DOM_storage缓存
        inView.getSettings().setDomStorageEnabled(true);

        //启用数据库
        inView.getSettings().setDatabaseEnabled(true);

        // One private app directory serves as both the database path and the geolocation database
        // path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //设置数据库路径
        inView.getSettings().setDatabasePath(dir);

        //开启app缓存
        inView.getSettings().setAppCacheEnabled(true);

        //设置缓存
        inView.getSettings().setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        //设置缓存大小
        inView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);

        //设置不允许访问文件数据
        inView.getSettings().setAllowFileAccess(false);
        inView.getSettings().setAllowFileAccessFromFileURLs(false);
        inView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //启用地理定位
        inView.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        inView.getSettings().setGeolocationDatabasePath(dir);
        //支持插件
        inView.getSettings().setPluginState(WebSettings.PluginState.ON);

        //设置提高渲染的优先级
        inView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        inView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // PlayerWebClient keeps link navigation inside this WebView, PlayerWebChromeClient handles
        // full-screen views, and MyDownloadListener hands downloads to the system DownloadManager.
        inView.setWebViewClient(new PlayerWebClient());
        inView.setWebChromeClient(new PlayerWebChromeClient());
        inView.setDownloadListener(new MyDownloadListener());

    }

    /**
     * 手动切换横竖屏
     */
    private void fullScreen() {
        // 竖屏时切换为横屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each call flips from the current orientation to the other one, so the show and hide
            // callbacks each turn it once.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 否则切换为竖屏
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the window full screen and hides the bars; portrait undoes both. Any
        // other orientation changes nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideBar();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                showBar();
                break;
        }
    }

    public void hideBar() {
        // Flags build up by SDK level: at 18 or above, flag holds HIDE_NAVIGATION, FULLSCREEN and
        // IMMERSIVE_STICKY. The three bits differ, so each ^= adds its flag as | would. Below 14,
        // flag stays 0, which shows the bars.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= 14) {// 4.0
            flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {// 4.1 以上
            flag ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) {// 4.3 以上
            flag ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    public void showBar() {
        View decorView = this.getWindow().getDecorView();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag hideBar set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void updateOrientation(final int screen) {
        // Posted to the UI thread so callers on other threads can use it; 4 hides the bars, 1
        // shows them, and any other value does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screen == 4) {
                    hideBar();
                } else if (screen == 1) {
                    showBar();
                }
            }
        });
    }

    private class MyDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads started by the page go to the system DownloadManager instead of the
            // WebView; the toast appears once the request is queued.
            downloadBySystem(url, contentDisposition, mimetype);
            Toast.makeText(DetailsActivity.this, "已开始下载...", Toast.LENGTH_LONG).show();
        }
    }

    class PlayerWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The page asked to show a view full screen: orientation flips, the list is hidden,
            // and the view sits in mVideoContainer until onHideCustomView.
            fullScreen();
            mListView.setVisibility(View.GONE);
            mVideoContainer.setVisibility(View.VISIBLE);
            mVideoContainer.addView(view);
            mCallBack = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Flips the orientation back, tells the page through the saved callback, then restores
            // the list and empties the container.
            fullScreen();
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
            }
            mListView.setVisibility(View.VISIBLE);
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
            super.onHideCustomView();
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
            // Every navigation loads in this same WebView; returning true stops the system from
            // also handling it.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 循环等待直到页面销毁
     */
    class TimeTaskThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Polls isDestroyed() and returns once it is true; an exception from the check is
            // printed and the loop goes on.
            while (true) {
                try {
                    if (isDestroyed()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //用系统的方式下载文件,并且在通知栏显示下载进度
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The download runs only on Wi-Fi and not over metered networks, and its notification
        // shows both while it runs and after it completes.
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The file goes to the public Downloads directory under a name URLUtil guesses from the
        // URL, the content disposition and the MIME type.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // enqueue queues the request, and the system service carries out the download.
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        long downloadId = downloadManager.enqueue(request);
    }
}
