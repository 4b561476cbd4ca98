/*
 * Lists the key points of a course, each with its name and play time, and highlights one row. The
 * highlighted row is the one whose index equals selectPoint, set through setSelectPoint. It gets
 * orange text and a dot icon, while every other row is reset to grey with no icon.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.KeyPoint;

import java.util.ArrayList;

/**
 * <p>教程视频Adapter
 */
public class CourseContentAdapter extends BaseAdapter {
    private ArrayList<KeyPoint> dataList = new ArrayList<KeyPoint>();
    private Context mContext;
    /**
     * Row index to highlight, not an item id. It defaults to 0, so the first row is highlighted
     * until another index is set.
     */
    private int selectPoint = 0;

    class ViewHolder {
        public TextView mTitle;
        public TextView mTime;
    }

    public CourseContentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataSource(ArrayList<KeyPoint> mList) {
        this.dataList = mList;
    }

    /**
     * Only stores the index; the caller must refresh the list for the new highlight to show.
     */
    public void setSelectPoint(int pointId) {
        this.selectPoint = pointId;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.course_content_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.course_content_name);
            viewHolder.mTime = (TextView) view.findViewById(R.id.course_content_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        KeyPoint point = dataList.get(i);
        viewHolder.mTitle.setText(point.name);
        viewHolder.mTime.setText(point.playTime);
        // Both branches set the colors and the left drawable because recycled views keep the
        // styling of the row they last showed. For example, with selectPoint 2, row 2 is orange
        // with the dot and rows 0, 1 and 3 are grey.
        if (i == selectPoint) {
            viewHolder.mTitle.setTextColor(Color.parseColor("#E06129"));
            viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.mipmap.huangse_dot), null, null, null);
            viewHolder.mTime.setTextColor(Color.parseColor("#E06129"));
        } else {
            viewHolder.mTitle.setTextColor(Color.parseColor("#4C4C4C"));
            viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.mTime.setTextColor(Color.parseColor("#4C4C4C"));
        }

        return view;
    }
}
