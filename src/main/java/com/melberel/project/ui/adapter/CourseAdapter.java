/*
 * Binds Course objects to the rows of a course list, reusing inflated rows through a ViewHolder
 * kept in each view's tag. The host hands over the list with setDataSource. Each row shows the
 * course name, its add time and a logo loaded by Glide with a default placeholder. It also shows
 * the title as the description and the context field rendered from HTML.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Course;

import java.util.ArrayList;

/**
 * <p>课程列表adapter
 */
public class CourseAdapter extends BaseAdapter {
    private ArrayList<Course> dataList = new ArrayList<Course>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    class ViewHolder {
        public TextView mTitle;
        public TextView mTime;
        public TextView mRate;
        public ImageView mImage;
        public TextView mDesc;
    }

    public CourseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list by reference and does not notify observers, so the caller must
     * refresh the list view after swapping data.
     */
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
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_course_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.course_name);
            viewHolder.mTime = (TextView) view.findViewById(R.id.course_time);
            viewHolder.mDesc = (TextView) view.findViewById(R.id.course_desc);
            viewHolder.mRate = (TextView) view.findViewById(R.id.course_rate);
            viewHolder.mImage = (ImageView) view.findViewById(R.id.course_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Course course = dataList.get(i);
        viewHolder.mTitle.setText(course.courseName);
        // Concatenating with an empty string turns addTime into text, since setText needs a
        // CharSequence rather than a number.
        viewHolder.mTime.setText(course.addTime + "");
        Glide.with(mContext).load(course.logo).placeholder(R.mipmap.default_user_image).into(viewHolder.mImage);
        viewHolder.mDesc.setText(course.title);
        // Html.fromHtml turns markup in context into styled text, so tags such as bold show as
        // formatting rather than raw characters.
        viewHolder.mRate.setText(Html.fromHtml(course.context));
        return view;
    }


}
