/*
 * Shows a pull-to-refresh list of recommended articles, loaded a page at a time as the list is
 * scrolled, and opens a tapped article in TrainingWebView. Loading starts once, from the first
 * updateData call. After that it goes on through the scroll tracker, which calls startPage and
 * polls isRequesting. Each reply replaces the list for page 1 or appends to it. A tap fetches the
 * article by id and passes it on as a Summary.
 */
package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.TrainingWebView;
import com.melberel.project.app.bean.RecommendArticle;
import com.melberel.project.app.bean.RecommendArticleInfo;
import com.melberel.project.app.bean.Summary;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.RecommendArticleAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

/**
 * Recommended articles, from page 1. A tap shows the article's content.
 */
public class RecommendArticleFragment extends BaseFragment {
    private PullRefreshLayout pullRefreshLayout;
    private ListView mListView;
    private ViewPageTracker tracker;
    private RecommendArticleAdapter adapter;
    private ArrayList<RecommendArticle> dataSource = new ArrayList<>();
    private int pageNo = 1;
    /**
     * Only the first updateData loads; later tab switches keep the list as it is, and only a
     * pull-to-refresh reloads it.
     */
    private boolean isFirst = true;
    /**
     * True until the first reply, so the tracker sees a busy fragment before any page has loaded.
     */
    private boolean isRequesting = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the tracker to page 1 with its end flag cleared before reloading the
                // first page.
                tracker.setPageEnd(false);
                tracker.setmPage(1);
                startPage(1);
            }
        });
        mListView = (ListView) view.findViewById(R.id.listview);
        adapter = new RecommendArticleAdapter(getActivity());
        adapter.setDataSource(dataSource);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article is named by articleId, not by row position; the last argument
                // matches the handler method below.
                Api.getRecommendArticleInfo(dataSource.get(position).articleId, RecommendArticleInfo.class, mApiHandler, "OnApiArticleInfo");
            }
        });
        tracker = new ViewPageTracker(new OnPageListener() {
            @Override
            public void onScrollY(float scrollY) {
            }

            @Override
            public void onPageStart(int page) {
                startPage(page);
            }

            @Override
            public boolean isRequesting() {
                return isRequesting;
            }

            @Override
            public void onChildVisible(int firstVisibleItem) {
            }
        });
        // Starts the tracker on page 1, the page the first updateData loads.
        tracker.setmPage(1);
        mListView.setOnScrollListener(tracker);
        return view;
    }

    @Override
    public void updateData() {
        // The pager asks before the view exists, so the first page waits a moment.
        if (isFirst) {
            isFirst = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms later on the thread that made the Handler; the reply touches the
                    // adapter, tracker and pullRefreshLayout, all made in onCreateView.
                    startPage(1);
                }
            }, 200);
        }
    }

    private void startPage(int page) {
        // Recorded before the request, since the reply handler reads it to know whether it answers
        // page 1.
        pageNo = page;
        isRequesting = true;
        Api.getRecommendArticles(pageNo, RecommendArticle.class, mApiHandler, "OnApiUpdateArticles");
    }

    public void OnApiUpdateArticles(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<RecommendArticle> list = (ArrayList<RecommendArticle>) msg.obj;
            // Page 1 clears and then refills. A later page with no rows shows a done toast and
            // sets the tracker's end, while a later page with rows is appended.
            if (pageNo == 1) {
                dataSource.clear();
            } else if (list.size() < 1) {
                Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
                tracker.setPageEnd(true);
            }
            dataSource.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Cleared on success and failure alike, so paging isn't left blocked and the refresh
        // spinner stops.
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);
    }

    public void OnApiArticleInfo(Message msg) {
        if (msg.arg1 == 1) {
            RecommendArticle article = (RecommendArticle) msg.obj;
            // The article is copied into a Summary for TrainingWebView: publishTime becomes
            // createTime and content becomes txt.
            Summary summary = new Summary();
            summary.title = article.title;
            summary.author = article.author;
            summary.createTime = article.publishTime;
            summary.txt = article.content;
            Intent intent = new Intent(getActivity(), TrainingWebView.class);
            intent.putExtra("summary", summary);
            startActivity(intent);
        }
    }
}
