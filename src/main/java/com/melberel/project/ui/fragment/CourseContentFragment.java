/*
 * Shows the lessons of the course held by the host CourseDetailsActivity and fetches the users who
 * learned it, so the host must be that activity. A tapped row tells the host its index, becomes
 * the highlighted row, and sets up the host's video player with that lesson's full URL and name.
 * The lessons and the user fetch are loaded only once, a short delay after the first updateData.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.CourseDetailsActivity;
import com.melberel.project.app.bean.KeyPoint;
import com.melberel.project.app.bean.LearnedUser;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.CourseContentAdapter;
import com.melberel.project.ui.adapter.LearnedUserAdapter;

import java.util.ArrayList;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The course's lessons and the users who learned it. A tap marks the lesson and plays its video.
 */
public class CourseContentFragment extends BaseFragment {
    private ListView mListView;
    private GridView mUserView;
    private CourseContentAdapter adapter;
    /**
     * Keeps updateData from loading more than once in this fragment's life.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_content, null);
        mListView = (ListView) view.findViewById(R.id.course_content_list);
        mUserView = (GridView) view.findViewById(R.id.learned_user_grid);
        adapter = new CourseContentAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseDetailsActivity activity = (CourseDetailsActivity) getActivity();
                // position indexes courseKpointList directly. That is the same list given to the
                // adapter, so the row and the lesson match.
                KeyPoint keyPoint = activity.getCourseDetails().courseKpointList.get(position);
                activity.setKeyPiontIndex(position);
                adapter.setSelectPoint(position);
                adapter.notifyDataSetChanged();
                ((JCVideoPlayerStandard) activity.findViewById(R.id.course_video)).setUp(keyPoint.videoUrlAsFull, keyPoint.name);
            }
        });
        return view;
    }

    @Override
    public void updateData() {
        // The host asks before it holds the course, so the lessons come a moment later.
        if (isFirst) {
            isFirst = false;
            // new Handler() uses the calling thread's Looper, so updateData must be called on a
            // thread that has one, such as the main thread. The course is read 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CourseDetailsActivity activity = (CourseDetailsActivity) getActivity();
                    adapter.setDataSource(activity.getCourseDetails().courseKpointList);
                    adapter.notifyDataSetChanged();
                    // The learned users are fetched only after the course is read, since the
                    // course id comes from it.
                    Api.getLearnedUsers(activity.getCourseDetails().course.courseId, LearnedUser.class, mApiHandler, "OnApiLearnedUsers");
                }
            }, 100);
        }
    }

    public void OnApiLearnedUsers(Message msg) {
        if (msg.arg1 == 1) {
            // A new adapter is set for each reply and replaces the grid's contents; any status but
            // 1 leaves it as it was.
            LearnedUserAdapter userAdapter = new LearnedUserAdapter(getActivity());
            userAdapter.setDataSource((ArrayList<LearnedUser>) msg.obj);
            mUserView.setAdapter(userAdapter);
        }
    }
}
