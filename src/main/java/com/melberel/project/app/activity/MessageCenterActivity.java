/*
 * Paged list of the user's own comments, counting pages from 0. onCreate binds an adapter over
 * comments and requests page 0. Pull-to-refresh resets to page 0, and the tracker's scroll paging
 * asks for later pages; all of these go through updateDataImpl, which records pageNo before
 * calling Api.getMyComment. onApiMessageList replaces the list when pageNo is 0 and appends
 * otherwise. Tapping a row opens DetailsActivity for that comment's content.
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
import com.melberel.project.app.bean.Comment;
import com.melberel.project.app.bean.MyComment;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.adapter.MessageAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseTitleActivity {

    private ListView mListView;
    private ViewPageTracker tracker;
    /**
     * Page 0 is the first page; the reply handler uses 0 to mean "replace".
     */
    private int pageNo =0;
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private MessageAdapter messageAdapter = null;
    private PullRefreshLayout pullRefreshLayout = null;
    /**
     * True until the first reply, so the tracker treats the opening request as in progress.
     */
    private boolean isRequesting = true;
    private View footerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("我的评论");
        messageAdapter = new MessageAdapter(this);
        messageAdapter.setDataSource(comments);
        // mListView is only assigned in initContentView, so this relies on the content view having
        // been built during super.onCreate.
        mListView.setAdapter(messageAdapter);
        updateDataImpl(pageNo);
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        tracker = new ViewPageTracker(onPageListener);
        mListView.setOnScrollListener(tracker);
        return view;
    }

    public void updateDataImpl(int pageN) {
        // Stored before the call because the reply handler reads pageNo to decide between
        // replacing and appending.
        pageNo = pageN;
        Api.getMyComment(pageN, MyComment.class, mApiHandler, "onApiMessageList");
    }

    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNo = 0;
            // Rewinds the tracker to page 0 and clears its end flag, so scrolling can load more
            // pages again after the list had ended.
            resetPage();
            updateDataImpl(pageNo);
        }
    };

    private OnPageListener onPageListener = new OnPageListener() {
        @Override
        public void onScrollY(float translationY) {
        }

        @Override
        public void onPageStart(int pageNum) {
            updateDataImpl(pageNum);
            // Set after the request is issued; only the reply handler clears it.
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

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MessageCenterActivity.this, DetailsActivity.class);
            // Passes the tapped comment's contentId as "newsid"; position indexes comments.
            intent.putExtra("newsid", comments.get(position).contentId);
            startActivity(intent);
        }
    };

    private void stopLoad () {
        tracker.setPageEnd(true);
    }

    private void resetPage () {
        tracker.setmPage(0);
        tracker.setPageEnd(false);
    }

    public void onApiMessageList(Message msg) {
        if (msg.arg1 == 1) {
            MyComment myInfo = (MyComment) msg.obj;
            ArrayList<Comment> data = myInfo.body;
            // For page 0 a new adapter is bound and the click listener attached, so rows become
            // tappable only after the first successful reply.
            if (pageNo == 0) {
                comments.clear();
                comments.addAll(data);
                messageAdapter = new MessageAdapter(this);
                messageAdapter.setDataSource(comments);
                mListView.setAdapter(messageAdapter);
                mListView.setOnItemClickListener(onItemClickListener);
                messageAdapter.notifyDataSetChanged();
            } else {
                // An empty later page tells the tracker the end is reached and shows a "loaded"
                // toast; rows already shown stay.
                if (data.size() < 1) {
                    Toast.makeText(this, "加载完毕", Toast.LENGTH_SHORT).show();
                    tracker.setPageEnd(true);
                } else {
                    comments.addAll(data);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for every reply, failed ones too, so the refresh spinner stops and paging may ask
        // again.
        pullRefreshLayout.setRefreshing(false);
        isRequesting = false;
    }
}
