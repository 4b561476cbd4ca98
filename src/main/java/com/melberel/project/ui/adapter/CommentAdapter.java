/*
 * Binds a list of Comment objects to the rows of a list view, recycling row views through a
 * ViewHolder stored as each view's tag. The host supplies the list with setDataSource and
 * registers a CommentClickListener. Tapping a row's like count goes through one shared click
 * handler, which reads the row position from the tapped view's tag and forwards it to doLike. Only
 * the first row shows the header view.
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
import com.melberel.project.app.bean.Comment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * <p>回复适配器
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; starts empty so getCount returns 0 before any data is set.
     */
    public ArrayList<Comment> dataList = new ArrayList<>();
    private Context mContext;

    class ViewHolder {
        public CircleImageView headerView;
        public TextView mHeader;
        public TextView userName;
        public TextView upCount;
        public TextView contentView;
        public TextView modifyTime;
    }

    public CommentAdapter(Context mMyMain) {
        this.mContext = mMyMain;

    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the list view redraws only when
     * the caller triggers it; a null list makes getCount throw.
     */
    public void setDataSource(ArrayList<Comment> mList) {
        this.dataList = mList;
    }

    private CommentClickListener commentClickListener = null;

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public interface CommentClickListener {
        public void doLike(int comment_id);
    }

    /**
     * One handler is shared by every row. The tag it reads is the Integer position set in getView,
     * so doLike receives that row position. Taps are dropped while no listener is registered.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int comment_id = (int) v.getTag();
            if (commentClickListener != null) {
                commentClickListener.doLike(comment_id);
            }
        }
    };


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_comment, null);
            holder = new ViewHolder();
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.profile_image);
            holder.mHeader = (TextView) convertView.findViewById(R.id.listview_comment_header);
            holder.userName = (TextView) convertView.findViewById(R.id.listview_comment_username);
            holder.upCount = (TextView) convertView.findViewById(R.id.listview_comment_up);
            holder.contentView = (TextView) convertView.findViewById(R.id.listview_comment_content);
            holder.modifyTime = (TextView) convertView.findViewById(R.id.listview_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment item = dataList.get(position);
        // Header visibility must be set in both branches because a recycled row may come from
        // position 0 with the header still visible.
        if (position == 0) {
            holder.mHeader.setVisibility(View.VISIBLE);
        } else {
            holder.mHeader.setVisibility(View.GONE);
        }

        // 头像
        Glide.with(mContext).load(item.userImg).placeholder(R.mipmap.default_user_image).into(holder.headerView);
        holder.userName.setText(item.commentUser);
        holder.upCount.setText(item.ups + "");
        holder.upCount.setTag(position);
        holder.upCount.setOnClickListener(onClickListener);
        holder.contentView.setText(item.text);
        holder.modifyTime.setText(item.createTime);
        return convertView;
    }
}
