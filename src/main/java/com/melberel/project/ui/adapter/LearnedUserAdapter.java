/*
 * Shows learners currently studying a course as rows with a display name and a round avatar. Rows
 * are recycled through a ViewHolder kept in the view tag. Data arrives by reference through
 * setDataSource, which does not refresh the list itself.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.LearnedUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 正在学习的学员
 */
public class LearnedUserAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter reports zero rows until data is set.
     */
    private ArrayList<LearnedUser> dataList = new ArrayList<LearnedUser>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    class ViewHolder {
        public TextView mName;
        public CircleImageView mImage;
    }

    public LearnedUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is not copied, so later changes to the caller's list show on the next redraw.
     */
    public void setDataSource(ArrayList<LearnedUser> mList) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.learned_user_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) view.findViewById(R.id.learnd_user_name);
            viewHolder.mImage = (CircleImageView) view.findViewById(R.id.learnd_user_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        LearnedUser user = dataList.get(i);
        viewHolder.mName.setText(user.showName);
        // Glide shows the default user image until userImg loads, replacing any avatar a recycled
        // row still held.
        Glide.with(mContext).load(user.userImg).placeholder(R.mipmap.default_user_image).into(viewHolder.mImage);
        return view;
    }
}
