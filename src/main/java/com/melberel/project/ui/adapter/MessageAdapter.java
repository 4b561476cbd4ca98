/*
 * Lists the current user's own activity. Each Comment row shows an avatar, the user's name, the
 * comment text and time, the related content title and a thumbnail. The user name is read once
 * from UserManager when the adapter is built and shown on every row, instead of being taken from
 * the Comment. setDataSource must run before the adapter serves any row, because the list starts
 * null.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Comment;
import com.melberel.project.utils.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 个人动态适配器
 */
public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private String myUserName; // 我的用户名
    /**
     * Starts null, so getCount, getItem and getView throw NullPointerException until setDataSource
     * supplies a list.
     */
    private ArrayList<Comment> dataList = null;

    class ViewHolder {
        CircleImageView headImage;
        TextView userName;//用户名
        TextView subText;//评论内容
        TextView publishDate;//评论时间
        TextView threadContent;//对应内容标题
        TextView comment;//评论数
        ImageView threadImage;
    }

    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
        // Read only here, so a user name changed later is not shown until a new adapter is
        // created.
        myUserName = UserManager.getUserName();
    }

    /**
     * Stores the list by reference and does not notify the view; after this call getCount returns
     * the list's size.
     */
    public void setDataSource(ArrayList<Comment> mList) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_message, null);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (CircleImageView) view.findViewById(R.id.listview_message_headimage);
            viewHolder.userName = (TextView) view.findViewById(R.id.listview_message_username);
            viewHolder.subText = (TextView) view.findViewById(R.id.listview_message_subtext);
            viewHolder.publishDate = (TextView) view.findViewById(R.id.listview_message_publishdate);
            viewHolder.threadContent = (TextView) view.findViewById(R.id.listview_message_threadcontent);
            viewHolder.comment = (TextView) view.findViewById(R.id.listview_message_comment);
            viewHolder.threadImage = (ImageView) view.findViewById(R.id.listview_message_threadimage);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Comment comment = dataList.get(i);
        Glide.with(mContext).load(comment.userImg).placeholder(R.mipmap.default_user_image).into(viewHolder.headImage);
        // The thumbnail is loaded from typeImg without a placeholder, unlike the avatar above.
        Glide.with(mContext).load(comment.typeImg).into(viewHolder.threadImage);
        viewHolder.userName.setText(myUserName);
        // createTime is shown as stored, with no date formatting here.
        viewHolder.publishDate.setText(comment.createTime);
        viewHolder.threadContent.setText(comment.contentTitle);
        viewHolder.comment.setText("0评论");
        viewHolder.subText.setText(comment.text);
        return view;
    }
}
