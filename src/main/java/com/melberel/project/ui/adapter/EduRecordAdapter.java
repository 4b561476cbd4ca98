/*
 * Shows a user's study records as course rows in one of two modes chosen by screenType. Mode 0
 * shows a progress bar labeled with the study percentage and a score view, and colors the bar red
 * once the course reaches 100 percent. Any other mode hides those and shows learner and preview
 * counts instead, with a smaller title. setScreenType and setDataSource only store values, so they
 * should be called before the list is drawn or followed by a refresh.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Course;
import com.melberel.project.widget.CustomProgressBar;

import java.util.ArrayList;

/**
 * 学习记录Adapter
 */
public class EduRecordAdapter extends BaseAdapter {
    private ArrayList<Course> dataList = new ArrayList<Course>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    class ViewHolder {
        public TextView mTitle;
        public ImageView mLogo;
        public CustomProgressBar progressBar;
        public TextView mScore;
        public LinearLayout kejianContainer;
        public TextView mLessNum;
        public TextView mViewNum;
    }

    /**
     * 0 selects the progress layout; every other value selects the counts layout.
     */
    private int screenType = 0;

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public EduRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataSource(ArrayList<Course> mList) {
        this.dataList = mList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.edu_record_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.course_name);
            viewHolder.mLogo = (ImageView) view.findViewById(R.id.course_image);
            viewHolder.progressBar = (CustomProgressBar) view.findViewById(R.id.pb_progressbar);
            viewHolder.mScore = (TextView) view.findViewById(R.id.course_sore);
            viewHolder.kejianContainer = (LinearLayout) view.findViewById(R.id.kejian_container);
            viewHolder.mLessNum = (TextView) view.findViewById(R.id.course_less_num);
            viewHolder.mViewNum = (TextView) view.findViewById(R.id.course_view_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Course course = dataList.get(i);
        viewHolder.mTitle.setText(course.courseName);
        Glide.with(mContext).load(course.logoAsFull).placeholder(R.mipmap.default_user_image).into(viewHolder.mLogo);
        // Each branch sets the visibility of both the progress views and the count container, so a
        // recycled row that switches modes never shows both.
        if (screenType == 0) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.mScore.setVisibility(View.VISIBLE);
            // For a studyPercent of 40 the label reads "40%/100%".
            viewHolder.progressBar.setText(course.studyPercent + "%/100%");
            viewHolder.kejianContainer.setVisibility(View.GONE);

            viewHolder.progressBar.setMax(100);
            // Anything at or above 100 counts as finished and gets the red drawable; below that,
            // for example at 99, the bar is blue.
            if (course.studyPercent >= 100) {
                viewHolder.progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.shape_progressbar_mini_red2));
            } else {
                viewHolder.progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.shape_progressbar_mini_blue2));
            }
            // The percentage is applied as secondary progress on the scale of 0 to 100 set just
            // above.
            viewHolder.progressBar.setSecondaryProgress(course.studyPercent);
            // The title size is 16dp here and 14dp in the counts mode, and it is set on each bind
            // since recycled rows keep their last size.
            viewHolder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.mScore.setVisibility(View.GONE);
            viewHolder.kejianContainer.setVisibility(View.VISIBLE);
            // For example, 12 learners shows "12人学习" and 30 views shows "30人预览".
            viewHolder.mLessNum.setText(course.lessionNum + "人学习");
            viewHolder.mViewNum.setText(course.pageViewcount + "人预览");
            viewHolder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        return view;
    }
}
