/*
 * Stacks two layers in one frame: a pull-to-refresh list of the user's tests, loaded page by page,
 * and a hidden layer where one test's result is shown as a child ExamFragment. Each list request
 * records pageNo first. OnApiUpdateTests then replaces the list for page 1 or appends a later
 * page, and clears the busy flag that the scroll tracker polls. A tap fetches that test's result,
 * and OnApiTestResult turns it into an Exam shown over the list. Each updateData hides that layer
 * again and reloads page 1.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.Exam;
import com.melberel.project.app.bean.Test;
import com.melberel.project.app.bean.TestResult;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.MyTestAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

/**
 * The user's tests with score and time, from page 1. A test opens its questions in ExamFragment
 * in result mode, with the user's answers marked; showing the tab again shows the list.
 */
public class MyQuestionFragment extends BaseFragment {
    private PullRefreshLayout pullRefreshLayout;
    private ListView mListView;
    private FrameLayout examSpace;
    private ViewPageTracker tracker;
    private MyTestAdapter adapter;
    /**
     * The adapter is given this same list; it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Test> dataSource = new ArrayList<>();
    /**
     * The page the last request asked for; the reply handler reads it to choose between replacing
     * and appending, so it is set before each request goes out.
     */
    private int pageNo = 1;
    /**
     * Starts true, so the tracker's isRequesting() reports busy until the first reply arrives.
     */
    private boolean isRequesting = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        View listScreen = inflater.inflate(R.layout.listview_screen, null);
        root.addView(listScreen);
        // Added after the list, so when visible it covers it; its id is the container that
        // OnApiTestResult's fragment transaction replaces into.
        examSpace = new FrameLayout(getActivity());
        examSpace.setId(R.id.exam_space);
        examSpace.setVisibility(View.GONE);
        root.addView(examSpace);
        pullRefreshLayout = (PullRefreshLayout) listScreen.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Puts the tracker back on page 1 with its end flag cleared, matching the reload
                // of page 1.
                tracker.setPageEnd(false);
                tracker.setmPage(1);
                startPage(1);
            }
        });
        mListView = (ListView) listScreen.findViewById(R.id.listview);
        adapter = new MyTestAdapter(getActivity());
        adapter.setDataSource(dataSource);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fetches the tapped test's full result by its id; the last argument matches the
                // handler method below, so keep the two in step.
                Api.getTestResult(dataSource.get(position).id, TestResult.class, mApiHandler, "OnApiTestResult");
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
        // The tracker starts at page 1, the page updateData loads.
        tracker.setmPage(1);
        mListView.setOnScrollListener(tracker);
        return root;
    }

    @Override
    public void updateData() {
        // Called each time the tab is shown, first before the view exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later on the thread that made the Handler; unlike a load-once list,
                // each showing closes an open result and reloads page 1.
                examSpace.setVisibility(View.GONE);
                tracker.setPageEnd(false);
                tracker.setmPage(1);
                startPage(1);
            }
        }, 200);
    }

    private void startPage(int page) {
        pageNo = page;
        isRequesting = true;
        Api.getMyTests(pageNo, Test.class, mApiHandler, "OnApiUpdateTests");
    }

    public void OnApiUpdateTests(Message msg) {
        // Only replies with arg1 == 1 touch the list; any reply still clears the busy flag and the
        // refresh spinner below.
        if (msg.arg1 == 1) {
            ArrayList<Test> list = (ArrayList<Test>) msg.obj;
            // Page 1 replaces everything: after a pull-to-refresh with three pages shown, only the
            // new first page remains. A later page that comes back empty shows a done toast and
            // sets the tracker's end; a later page with rows is appended.
            if (pageNo == 1) {
                dataSource.clear();
            } else if (list.size() < 1) {
                Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
                tracker.setPageEnd(true);
            }
            dataSource.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Cleared after every reply, success or not, so paging isn't left blocked and the spinner
        // stops.
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);
    }

    public void OnApiTestResult(Message msg) {
        TestResult result = (TestResult) msg.obj;
        // A successful reply without myTest is dropped without a message.
        if (msg.arg1 == 1 && result.myTest != null) {
            Exam exam = new Exam();
            exam.type = 1;
            exam.testName = result.myTest.name;
            exam.score = result.myTest.score;
            exam.startTime = result.myTest.startTime;
            // size is counted from the returned questions rather than taken from the server.
            exam.size = result.myTestQuestions.size();
            exam.questions = result.myTestQuestions;
            exam.userSelect = result.userAns;
            ExamFragment examFragment = new ExamFragment();
            // replace drops any result shown before; commit is asynchronous, so updateExam below
            // runs before the new fragment has created its view.
            getChildFragmentManager().beginTransaction().replace(R.id.exam_space, examFragment).commit();
            examFragment.updateExam(exam);
            // Shown last, over the list, until updateData hides it.
            examSpace.setVisibility(View.VISIBLE);
        }
    }
}
