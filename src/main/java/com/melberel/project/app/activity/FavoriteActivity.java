/*
 * Lists the user's favourited news in pages with pull-to-refresh, and a tap opens DetailsActivity
 * with that item's id. Page 0 is requested in onCreate and on refresh, and further pages are
 * requested when ViewPageTracker reaches the end of the list. onApiFavList reads pageNo to decide
 * whether to replace or append. isRequesting keeps the tracker from starting a page while another
 * is pending.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.Fav;
import com.melberel.project.app.bean.News;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.adapter.NewsAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

public class FavoriteActivity extends BaseTitleActivity {
    private ListView mListView;
    private int pageNo = 0;
    private ArrayList<News> favlist = new ArrayList<>();
    private NewsAdapter messageAdapter = null;
    private PullRefreshLayout pullRefreshLayout = null;
    /**
     * Starts true so the tracker requests nothing before the first reply; every onApiFavList call
     * clears it.
     */
    private boolean isRequesting = true;
    private View footerView = null;
    private ViewPageTracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("我的收藏");
        messageAdapter = new NewsAdapter(this);
        messageAdapter.setDataSource(favlist);
        mListView.setAdapter(messageAdapter);
        // Initial load of page 0.
        updateDataImpl(pageNo);
    }

    @Override
    protected View initContentView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
        mListView = (ListView) inflate.findViewById(R.id.listview);
        pullRefreshLayout = (PullRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);

        tracker = new ViewPageTracker(onPageListener);
        mListView.setOnScrollListener(tracker);
        mListView.setOnItemClickListener(onItemClickListener);
        return inflate;
    }

    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        //刷新内容监听
        @Override
        public void onRefresh() {
            // Refresh clears the list at once and resets the tracker to page 0, so scrolling can
            // page again after an earlier end.
            pageNo = 0;
            favlist.clear();
            messageAdapter.notifyDataSetChanged();
            resetPage();
            updateDataImpl(pageNo);
        }
    };

    /**
     * 滚动监听到达底部
     */
    private OnPageListener onPageListener = new OnPageListener() {
        @Override
        public void onPageStart(int page) {
            // updateDataImpl records the page in pageNo, which onApiFavList reads to choose
            // between replacing and appending.
            updateDataImpl(page);
            isRequesting = true;
        }
        //返回当前请求状态
        @Override
        public boolean isRequesting() {
            return isRequesting;
        }

        @Override
        public void onScrollY(float scrollY) {

        }

        @Override
        public void onChildVisible(int distance) {
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击跳转到新闻详情
            Intent intent = new Intent(FavoriteActivity.this, DetailsActivity.class);
            // The position indexes favlist directly to get the news id passed as "newsid".
            intent.putExtra("newsid", favlist.get(position).id);
            startActivity(intent);
        }
    };

    public void updateDataImpl(int pageNo) {
        this.pageNo = pageNo;
        Api.getFav(pageNo, Fav.class, mApiHandler, "onApiFavList");
    }

    private void stopLoad(){
        tracker.setPageEnd(true);
    }

    private void resetPage() {
        // Returns the tracker to page 0 and clears its end flag so later scrolling requests pages
        // again.
        tracker.setmPage(0);
        tracker.setPageEnd(false);
    }



    public void onApiFavList(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<News> body = ((Fav) msg.obj).body;
            // Page 0 swaps in a new adapter over favlist; an empty later page ends paging with a
            // toast, and a non-empty one is appended.
            if(pageNo == 0 ){
                favlist.clear();
                favlist.addAll(body);
                messageAdapter = new NewsAdapter(this);
                messageAdapter.setDataSource(favlist);
                mListView.setAdapter(messageAdapter);
                //设置ListView点击
                mListView.setOnItemClickListener(onItemClickListener);
                messageAdapter.notifyDataSetChanged();
            }else {
                if (body.size() < 1) {
                    Toast.makeText(this, "加载完毕", Toast.LENGTH_SHORT).show();
                    stopLoad();
                } else {
                    favlist.addAll(body);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for failed replies too, so the refresh spinner always stops and the tracker may ask
        // again.
        pullRefreshLayout.setRefreshing(false);
        isRequesting = false;
    }
}
