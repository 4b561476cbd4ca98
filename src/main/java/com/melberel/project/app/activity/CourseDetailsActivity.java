/*
 * Shows one course passed in the "course" extra: a video player, study progress and counts at the
 * top, and three tabbed fragments in a ViewPager below. initContentView finds the views and builds
 * the tabs and pages through onApiChannelMenusUpdate, and onCreate then fills them from the course
 * in updateInfo. Tab clicks and page changes both go through updateMenuActiveState, and a page
 * change also asks the newly shown fragment to update its data. The course and an index are
 * exposed through public getters and a setter.
 */
package com.melberel.project.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.CourseDetails;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.CourseCommentFragment;
import com.melberel.project.ui.fragment.CourseContentFragment;
import com.melberel.project.ui.fragment.CourseNoteFragment;
import com.melberel.project.widget.CustomProgressBar;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

public class CourseDetailsActivity extends BaseTitleActivity {

    protected ViewPager mViewPager = null;
    /**
     * Pages in tab order, filled by initMenus; the adapter serves them by position.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    private MyFragmentAdapter myFragmentAdapter = null;
    private ArrayList<TextView> mMenu = new ArrayList<>();
    private CustomProgressBar progressBar = null;
    private JCVideoPlayerStandard jcVideoPlayerStandard = null;
    private TextView mStudyView;
    private TextView mLessView;
    private TextView mPreview;
    private CourseDetails courseDetails = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must hold a CourseDetails, and updateInfo uses the views found in
        // initContentView, so those must already exist here.
        courseDetails = (CourseDetails) getIntent().getSerializableExtra("course");
        setScreenTitle(courseDetails.course.courseName);
        updateInfo();
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_course_details, null);

        mMenu.add((TextView) view.findViewById(R.id.course_content));
        mMenu.add((TextView) view.findViewById(R.id.course_note));
        mMenu.add((TextView) view.findViewById(R.id.course_comment));
        progressBar = (CustomProgressBar) view.findViewById(R.id.pb_progressbar);
        mStudyView = (TextView) view.findViewById(R.id.course_study_num);
        mLessView = (TextView) view.findViewById(R.id.course_less_num);
        mPreview = (TextView) view.findViewById(R.id.course_preview_num);
        jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.course_video);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // A limit above the page count keeps all three fragments alive while tabs are switched.
        mViewPager.setOffscreenPageLimit(40);

        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myFragmentAdapter);

        onApiChannelMenusUpdate();
        return view;
    }

    private void updateInfo() {

        // With a maximum of 100, studyPercent is shown directly as a percentage, e.g. 45 fills 45
        // and reads "45%".
        progressBar.setMax(100);
        int percent = courseDetails.course.studyPercent;
        progressBar.setSecondaryProgress(percent);
        progressBar.setText(courseDetails.course.studyPercent + "%");
        mStudyView.setText("学习数:" + courseDetails.course.studyCount);
        mLessView.setText("课时数:" + courseDetails.course.lessionNum);
        mPreview.setText("浏览数:" + courseDetails.course.viewCount);
        // The player is set up from the first entry of courseKpointList, so that list must not be
        // empty.
        jcVideoPlayerStandard.setUp(courseDetails.courseKpointList.get(0).videoUrlAsFull, courseDetails.course.courseName);
        Glide.with(this).load(courseDetails.course.logoAsFull).placeholder(R.mipmap.default_user_image).into(jcVideoPlayerStandard.ivThumb);
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires on swipes and on setCurrentItem from a tab click, so the tab color and the
            // fragment's data follow the shown page.
            updateMenuActiveState(position);
            fragments.get(position).updateData();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    private void initMenus() {

        int size = mMenu.size();
        for (int i = 0; i < size; i++) {
            mMenu.get(i).setOnClickListener(menuOnClickListener);
            // Each tab's tag is its index, which is also its page: 0 content, 1 note, 2 comment.
            mMenu.get(i).setTag(i);
            if (i == 0) {
                CourseContentFragment contentFragment = new CourseContentFragment();
                fragments.add(contentFragment);
            } else if (i == 1) {
                CourseNoteFragment noteFragment = new CourseNoteFragment();
                fragments.add(noteFragment);
            } else if (i == 2) {
                CourseCommentFragment courseCommentFragment = new CourseCommentFragment();
                fragments.add(courseCommentFragment);
            }
        }

    }

    private void updateMenuActiveState(int position) {
        for (int i = 0; i < mMenu.size(); i++) {
            if (position == i) {
                mMenu.get(i).setTextColor(Color.RED);
            } else {
                mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
            }
        }
    }

    private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            updateMenuActiveState(index);
            mViewPager.setCurrentItem(index);
        }
    };

    /**
     * Builds the tabs and pages, then marks and shows the first page by hand and updates its data.
     */
    public void onApiChannelMenusUpdate() {
        initMenus();
        updateMenuActiveState(0);
        myFragmentAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
        fragments.get(0).updateData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground; any exception from it is
        // ignored.
        try {
            JCVideoPlayerStandard.releaseAllVideos();
        }catch (Exception ex){}
    }

    public CourseDetails getCourseDetails() {
        return courseDetails;
    }

    /**
     * Index held for callers, starting at 0; this class only stores and returns it.
     */
    private int keyPiontIndex = 0;

    public void setKeyPiontIndex(int keyPiontIndex) {
        this.keyPiontIndex = keyPiontIndex;
    }

    public int getKeyPiontIndex() {
        return keyPiontIndex;
    }
}
