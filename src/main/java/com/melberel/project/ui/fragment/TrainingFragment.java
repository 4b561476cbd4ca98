/*
 * Shows a paged, pull-to-refresh list of Training items and opens a detail screen for the tapped
 * one. Loading starts in one of three ways: on the first updateData call through myHandler, on a
 * pull gesture, or when the scroll tracker asks for a page. Each path sets pageNo and ends in
 * startPage, and the response arrives in OnApiUpdateTeachers. Page 1 replaces dataSource and the
 * adapter, and later pages append to it. When subjectId is 1, no request is made without a login;
 * a dialog offers LoginActivity instead, and a successful result loads the list.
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
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.TrainingDetailsActivity;
import com.melberel.project.app.bean.Training;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.TrainingAdapter;
import com.melberel.project.utils.UserManager;
import com.melberel.project.widget.CommonDialog;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingFragment extends BaseFragment {

    private TrainingAdapter trainingAdapter = null;
    private PullRefreshLayout pullRefreshLayout = null;
    private ListView mListView;
    /**
     * Starts true and is cleared after every response, whatever its result; the tracker reads it
     * through onPageListener.isRequesting().
     */
    private boolean isRequesting = true;
    /**
     * Page to request next: reset to 1 by pull-to-refresh and set from the tracker for later
     * pages.
     */
    private int pageNo = 1;
    /**
     * Only 1 and 0 lead to a request in startPage: 1 needs isLogin and 0 does not.
     */
    private int subjectId; // 是否是我的培训
    private ViewPageTracker tracker;
    /**
     * Lets updateData schedule the initial load only once.
     */
    private boolean isFirst = true;

    private ArrayList<Training> dataSource = new ArrayList<Training>();

    /**
     * Read from UserManager once in onCreate; after that only onActivityResult sets it.
     */
    private boolean isLogin; // 登录状态
    private CommonDialog loginAlertDialog = null; // 登录警告框


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginAlertDialog = new CommonDialog(getContext());
        loginAlertDialog.setTitle("请登录后查看，是否登录?").setCancleBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginAlertDialog.dismiss();
            }
        }).setOkBtn("登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginAlertDialog.dismiss();
                // Request code 123 is matched again in onActivityResult.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 123);
            }
        });

        if (UserManager.isLogin()) {
            isLogin = true;
        }
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        mListView = (ListView) rootView.findViewById(R.id.listview);

        // This adapter starts empty; the first page-1 response replaces it with one backed by
        // dataSource.
        trainingAdapter = new TrainingAdapter(getActivity());
        mListView.setAdapter(trainingAdapter);

        // The tracker starts at page 1 to match pageNo and reports page requests to onPageListener
        // as the list scrolls.
        tracker = new ViewPageTracker(onPageListener);
        tracker.setmPage(1);
        mListView.setOnScrollListener(tracker);

        trainingAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void updateData() {
        if (isFirst) {
            // The message's what value is pageNo, but the handler ignores it and calls startPage
            // after 200 ms.
            myHandler.sendEmptyMessageDelayed(pageNo, 200);
            isFirst = false;
        }
        // This check runs on every updateData call, so the dialog shows each time until the user
        // is logged in.
        if (subjectId == 1) {
            if (!isLogin) {
                loginAlertDialog.show();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void startPage() {
        // && binds tighter than ||, so this means (subjectId 1 and logged in) or subjectId 0. For
        // example, subjectId 1 without a login takes the else branch and only stops the refresh
        // spinner.
        if (subjectId == 1 && isLogin || subjectId == 0) {
            // The last argument is the name of OnApiUpdateTeachers below, which receives the
            // result.
            Api.getTrainingsList(subjectId, pageNo, Training.class, mApiHandler, "OnApiUpdateTeachers");
        } else {
            pullRefreshLayout.setRefreshing(false);
        }
    }

    public void OnApiUpdateTeachers(Message msg) {
        // Only arg1 == 1 fills the list. Any other result only ends the request.
        if (msg.arg1 == 1) {
            ArrayList<Training> mArrayList = (ArrayList<Training>) msg.obj;
            // For page 1 a fresh adapter is bound and the item click listener is attached, so
            // items cannot be tapped before the first page arrives.
            if (pageNo == 1) {
                dataSource.clear();
                dataSource.addAll(mArrayList);
                trainingAdapter = new TrainingAdapter(getActivity());
                trainingAdapter.setDataSource(dataSource);
                mListView.setAdapter(trainingAdapter);
                mListView.setOnItemClickListener(onItemClickListener);
                trainingAdapter.notifyDataSetChanged();
            } else {
                // An empty later page marks the end so the tracker stops asking for more.
                if (mArrayList.size() < 1) {
                    Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
                    tracker.setPageEnd(true);
                } else {
                    dataSource.addAll(mArrayList);
                    trainingAdapter.notifyDataSetChanged();
                }
            }
            trainingAdapter.notifyDataSetChanged();
            mListView.requestFocus();
        }
        // Reached for every result, so a failed request still clears the flag and stops the
        // spinner.
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);
    }


    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting the tracker's page and end flag lets scrolling load page 2 onward again
            // after a refresh.
            pageNo = 1;
            tracker.setPageEnd(false);
            tracker.setmPage(pageNo);
            startPage();
        }


    };


    private OnPageListener onPageListener = new OnPageListener() {

        @Override
        public void onPageStart(int pages) {
            pageNo = pages;
            startPage();
            // Set after startPage so the tracker waits until OnApiUpdateTeachers clears it before
            // asking for another page.
            isRequesting = true;
        }

        @Override
        public void onChildVisible(int position) {

        }

        @Override
        public void onScrollY(float alpha) {

        }

        @Override
        public boolean isRequesting() {
            return isRequesting;
        }
    };

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startPage();
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent mIntent = new Intent(getActivity(), TrainingDetailsActivity.class);
            // position indexes dataSource directly, and dataSource holds the same items the
            // adapter was given.
            mIntent.putExtra("training", (Serializable) dataSource.get(position));
            startActivity(mIntent);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123:
                // Only resultCode 1 counts as a successful login; the current pageNo is then
                // loaded.
                if (resultCode == 1) {
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                    isLogin = true;
                    startPage();
                }
                break;
        }
    }

}
