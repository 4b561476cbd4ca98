/*
 * Binds Idea objects to single-line rows that show each idea's summary as the title, reusing rows
 * through a ViewHolder held in the view tag. The data list comes from setDataSource, and a click
 * listener can be stored with setResultListener.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Idea;

import java.util.ArrayList;

/**
 * <p>学习与知识
 */
public class IdeaAdapter extends BaseAdapter {
    private ArrayList<Idea> dataList = new ArrayList<Idea>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    class ViewHolder {
        public TextView mTitle;
    }

    public IdeaAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference with no change notification; passing null makes
     * getCount throw.
     */
    public void setDataSource(ArrayList<Idea> mList) {
        this.dataList = mList;
    }

    public void setResultListener(View.OnClickListener resultListener) {
        this.resultListener = resultListener;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_idea_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.idea_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Idea idea = dataList.get(i);
        // The title view shows summary and is set on every bind, so a recycled row never keeps the
        // previous idea's text.
        viewHolder.mTitle.setText(idea.summary);
        return view;
    }
}
