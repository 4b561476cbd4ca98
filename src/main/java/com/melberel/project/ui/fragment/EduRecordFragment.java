package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.CourseDetailsActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.bean.Course;
import com.melberel.project.app.bean.CourseDetails;
import com.melberel.project.app.bean.EduRecord;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.EduRecordAdapter;
import com.melberel.project.utils.UserManager;
import com.melberel.project.widget.CommonDialog;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

/**
 * Two-column grid of courses, paged by scrolling and reloaded by pulling down. When screenType is
 * 0 it lists the user's education records and asks for login; any other value lists courseware of
 * listType.
 */
public class EduRecordFragment extends BaseFragment {
    private GridView mGridView;
    private EduRecordAdapter eduRecordAdapter = null;
    private ViewPageTracker tracker;
    private PullRefreshLayout pullRefreshLayout = null;
    /**
     * Starts true so the tracker asks for no further page until the first response has arrived and
     * cleared it.
     */
    private boolean isRequesting = true;
    /**
     * Page of the request in flight. OnApiUpdateTeachers reads it to decide between replacing and
     * appending, so it must be set before startPage is called.
     */
    private int pageNo = 1;
    /**
     * Lets only the first updateData call queue the initial load.
     */
    private boolean isFirst = true;
    private ArrayList<Course> dataSource = new ArrayList<>();
    private int screenType = 0;  //0:教育记录列表(需登录) 其他:党建课件列表
    private int listType = -1;//screenType不为0时请求的课件列表类型
    private CommonDialog loginAlertDialog = null;

    public EduRecordFragment() {
    }

    /**
     * The adapter copies this when the view is created and again when page 1 is rebuilt, so a
     * later change shows only after one of those.
     */
    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * Resetting pageNo makes the next response replace the list instead of appending to it, and
     * the tracker starts afresh as on a pull. The first call comes before the view, and so the
     * tracker, exists. This setter does not request anything itself.
     */
    public void setListType(int listType) {
        this.listType = listType;
        pageNo = 1;
        if (tracker != null) {
            tracker.setPageEnd(false);
            tracker.setmPage(pageNo);
        }
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p>
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        eduRecordAdapter = new EduRecordAdapter(getActivity());
        eduRecordAdapter.setScreenType(screenType);
        mGridView.setAdapter(eduRecordAdapter);
        mGridView.setNumColumns(2);
        tracker = new ViewPageTracker(onPageListener);
        // Keeps the tracker's page in step with pageNo's initial value of 1.
        tracker.setmPage(1);
        mGridView.setOnScrollListener(tracker);
        eduRecordAdapter.notifyDataSetChanged();

        // Built once per view. The login button uses request code 123, which onActivityResult
        // checks for.
        loginAlertDialog = new CommonDialog(getContext());
        loginAlertDialog.setTitle("请登录后查看，是否登录?")
                .setCancleBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginAlertDialog.dismiss();
                    }
                })
                .setOkBtn("登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginAlertDialog.dismiss();
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 123);
                    }
                });

        return view;
    }

    /**
     * 更新
     */
    @Override
    public void updateData() {
        if (isFirst) {
            // The first load is posted 200 ms later through myHandler, which ignores the message
            // code and just calls startPage.
            myHandler.sendEmptyMessageDelayed(pageNo, 200);
            isFirst = false;
        }

        // The prompt appears on every updateData call while logged out in record mode. The first
        // load has already been queued regardless.
        if (UserManager.isLogin() == false && screenType == 0) {
            loginAlertDialog.show();
        }
    }

    /**
     * Both lists reply to OnApiUpdateTeachers by name, so that string must match the public method
     * below.
     */
    public void startPage() {
        if (screenType == 0) {
            Api.getEduRecordList(pageNo, EduRecord.class, mApiHandler, "OnApiUpdateTeachers");
        } else {
            Api.getDangjianKejianList(listType, pageNo, EduRecord.class, mApiHandler, "OnApiUpdateTeachers");
        }
    }

    /**
     * Pull-to-refresh goes back to page 1 and clears the tracker's end flag, so scroll paging
     * works again after "加载完毕".
     */
    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNo = 1;
            tracker.setPageEnd(false);
            tracker.setmPage(pageNo);
            startPage();
        }
    };

    private OnPageListener onPageListener = new OnPageListener() {

        @Override
        public void onScrollY(float scrollValues) {

        }

        @Override
        public void onPageStart(int page) {
            // pageNo is set before the request so the response handler knows which page it
            // received.
            pageNo = page;
            startPage();
            isRequesting = true;
        }

        @Override
        public boolean isRequesting() {
            return isRequesting;
        }

        @Override
        public void onChildVisible(int i) {
        }
    };

    public Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            startPage();
        }
    };

    /**
     * Only arg1 == 1 fills the list; any other value only ends the request.
     */
    public void OnApiUpdateTeachers(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList list = (ArrayList) msg.obj;
            // Page 1 replaces the data and rebuilds the adapter. The item click listener is
            // attached only here, so items are not clickable until a first page has loaded.
            if (pageNo == 1) {
                dataSource.clear();
                dataSource.addAll(list);
                eduRecordAdapter = new EduRecordAdapter(getActivity());
                eduRecordAdapter.setScreenType(screenType);
                eduRecordAdapter.setDataSource(dataSource);
                mGridView.setAdapter(eduRecordAdapter);
                mGridView.setOnItemClickListener(onItemClickListener);
                eduRecordAdapter.notifyDataSetChanged();
            } else {
                // An empty later page marks the end, and the tracker stops paging until a refresh
                // resets it. An empty page 1 does not set this flag.
                if (list.size() < 1) {
                    Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
                    tracker.setPageEnd(true);
                } else {
                    dataSource.addAll(list);
                    eduRecordAdapter.notifyDataSetChanged();
                }
            }
            eduRecordAdapter.notifyDataSetChanged();
            mGridView.requestFocus();
        }
        // Cleared after each response, failed ones too, so the tracker may ask for the next page.
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);//必须加否则下拉不停！
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // Opening a course first fetches its details; the activity is started only from
            // OnApiCourseInfo.
            Course course = dataSource.get(pos);
            Api.getCourseInfo(course.courseId, CourseDetails.class, mApiHandler, "OnApiCourseInfo");
        }
    };

    /**
     * On success the CourseDetails goes to CourseDetailsActivity under the extra "course".
     * Anything else does nothing.
     */
    public void OnApiCourseInfo(Message msg) {
        if (msg.arg1 == 1) {
            CourseDetails courseDetails = (CourseDetails) msg.obj;
            Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
            intent.putExtra("course", courseDetails);
            startActivity(intent);
        }
    }

    /**
     * Receive the result from a previous call to
     * {@link #startActivityForResult(Intent, int)}.  This follows the
     * related Activity API as described there in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 with result code 1 counts as a login, and the list is then reloaded from
        // its first page, as a pull does.
        if (requestCode == 123 && resultCode == 1) {
            Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
            onRefreshListener.onRefresh();
        }
    }

}
