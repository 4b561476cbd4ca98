/*
 * Paged list of ideas for one course. onCreate reads courseId and schedules the first fetch
 * through myHandler; pull-to-refresh and ViewPageTracker scroll paging both end in startPage,
 * which asks Api.getTrainingIdeas for page pageNo. OnApiUpdateTeachers receives every reply: page
 * 1 replaces dataSource and the adapter, later pages append or mark the end. pageNo and
 * isRequesting are shared between the listeners and the reply handler.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.Idea;
import com.melberel.project.app.bean.Summary;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.adapter.IdeaAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

public class IdeaActivity extends BaseTitleActivity {

    private ListView mListView;
    private IdeaAdapter ideaAdapter = null;
    private PullRefreshLayout pullRefreshLayout = null;
    private ViewPageTracker tracker;
    /**
     * Starts true and only the reply handler clears it, so the tracker sees a request in progress
     * until the first reply arrives.
     */
    private boolean isRequesting = true;
    /**
     * Pages count from 1 here; in the reply handler 1 means "replace the list".
     */
    private int pageNo = 1;
    private boolean isFirst = true;
    private ArrayList<Idea> dataSource = new ArrayList<Idea>();
    /**
     * Stays 0 when the launching intent has no courseId extra.
     */
    private int courseId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("心得体会");
        courseId = getIntent().getIntExtra("courseId",0);
        updateData();
    }

    @Override
    protected View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.listview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        mListView = (ListView) view.findViewById(R.id.listview);
        ideaAdapter = new IdeaAdapter(this);
        mListView.setAdapter(ideaAdapter);
        tracker = new ViewPageTracker(onPageListener);
        tracker.setmPage(1);
        mListView.setOnScrollListener(tracker);
        ideaAdapter.notifyDataSetChanged();
        return view;
    }


    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting pageNo, the tracker's page and its end flag together lets scroll paging
            // resume after a refresh, even if the list had earlier reached its end.
            pageNo = 1;
            tracker.setPageEnd(false);
            tracker.setmPage(1);
            startPage();
        }
    };

    private OnPageListener onPageListener = new OnPageListener() {
        @Override
        public void onScrollY(float translationY) {
        }

        @Override
        public void onPageStart(int pageNum) {
            // Set before startPage, which reads pageNo for the request; the reply handler reads it
            // again to choose between replace and append.
            pageNo = pageNum;
            startPage();
            isRequesting = true;
        }

        @Override
        public boolean isRequesting() {
            return isRequesting;
        }

        @Override
        public void onChildVisible(int vis) {
        }
    };

    public void updateData() {
        // isFirst makes this schedule the initial fetch only once, however often it is called.
        if (isFirst){
            // The message's what value is pageNo, but handleMessage ignores it and just calls
            // startPage, which reads the current pageNo; the 50 ms delay defers the first request
            // past onCreate.
            myHandler.sendEmptyMessageDelayed(pageNo,50);
            isFirst = false;
        }
    }

    private void startPage(){
        Api.getTrainingIdeas(courseId,pageNo,Idea.class, mApiHandler, "OnApiUpdateTeachers");
    }

    public void OnApiUpdateTeachers(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<Idea> data = (ArrayList<Idea>) msg.obj;
            // Page 1 is either the first load or a refresh, so old rows are dropped and a fresh
            // adapter is bound, along with the item click listener.
            if (pageNo == 1) {
                dataSource.clear();
                dataSource.addAll(data);
                ideaAdapter = new IdeaAdapter(this );
                ideaAdapter.setDataSource(dataSource);
                mListView.setAdapter(ideaAdapter);
                mListView.setOnItemClickListener(onItemClickListener);
                ideaAdapter.notifyDataSetChanged();
            } else {
                // An empty later page marks the end: the tracker is told to stop asking and a
                // "loaded" toast shows, while rows already shown stay.
                if (data.size() < 1) {
                    Toast.makeText(this, "加载完毕", Toast.LENGTH_SHORT).show();
                    tracker.setPageEnd(true);
                } else {
                    dataSource.addAll(data);
                    ideaAdapter.notifyDataSetChanged();
                }
            }
            ideaAdapter.notifyDataSetChanged();
            mListView.requestFocus();
        }
        // Reached for failed replies too, so the spinner stops and paging can ask again.
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);
    }

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            startPage();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tapped row's title, createTime, author and txt are copied into a Summary and
            // passed as the "summary" extra; position indexes dataSource.
            Intent i = new Intent(IdeaActivity.this, TrainingWebView.class);
            Summary summary = new Summary();
            summary.title = dataSource.get(position).title;
            summary.createTime = dataSource.get(position).createTime;
            summary.author = dataSource.get(position).author;
            summary.txt = dataSource.get(position).txt;
            i.putExtra("summary", summary);
            startActivity(i);
        }
    };

}
