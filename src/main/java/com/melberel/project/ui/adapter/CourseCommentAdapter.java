/*
 * Binds CourseComment objects to comment rows showing an avatar, user name, text, reply and like
 * counts, a date and a reply button. Rows are recycled through a ViewHolder kept in the view tag.
 * The host supplies the list with setDataSource and one click listener with setResultListener.
 * Every reply button shares that listener and carries its row index as the tag, so the listener
 * must read the tag to know which comment was tapped.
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
import com.melberel.project.app.bean.CourseComment;
import com.melberel.project.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CourseCommentAdapter extends BaseAdapter {
    private ArrayList<CourseComment> dataList = new ArrayList<CourseComment>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    class ViewHolder {
        public CircleImageView commitImage;
        public TextView mUserName;
        public TextView contentView;
        public TextView mCommentCount;
        public TextView mZanCount;
        public TextView mTimeView;
        public TextView mReply;
    }

    public CourseCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataSource(ArrayList<CourseComment> mList) {
        this.dataList = mList;
    }

    /**
     * Should be set before rows are drawn, since getView attaches whatever listener is current and
     * rows already shown keep the old one until they are redrawn.
     */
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
            view = LayoutInflater.from(mContext).inflate(R.layout.course_comment_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.commitImage = (CircleImageView) view.findViewById(R.id.course_comment_image);
            viewHolder.mUserName = (TextView) view.findViewById(R.id.course_commit_username);
            viewHolder.contentView = (TextView) view.findViewById(R.id.course_comment_content);
            viewHolder.mCommentCount = (TextView) view.findViewById(R.id.course_commit_count);
            viewHolder.mZanCount = (TextView) view.findViewById(R.id.course_up_count);
            viewHolder.mTimeView = (TextView) view.findViewById(R.id.course_comment_date);
            viewHolder.mReply = (TextView) view.findViewById(R.id.course_comment_reply);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CourseComment comment = dataList.get(i);
        Glide.with(mContext).load(comment.picImg).placeholder(R.mipmap.default_user_image).into(viewHolder.commitImage);
        viewHolder.mUserName.setText(comment.userName);
        viewHolder.contentView.setText(comment.content);

        // Counts are wrapped in parentheses; for example, a commentNumber of 5 shows as "(5)".
        String commentCount = "(" + comment.commentNumber + ")";
        viewHolder.mCommentCount.setText(commentCount);

        String zanCount = "(" + comment.praiseCount + ")";
        viewHolder.mZanCount.setText(zanCount);

        // Only the first ten characters of addTime are passed to DateUtils.timeStamp2Date with the
        // yyyy-MM-dd pattern. An addTime shorter than ten characters makes substring throw
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        String date = DateUtils.timeStamp2Date(comment.addTime.substring(0, 10), "yyyy-MM-dd");
        viewHolder.mTimeView.setText(date);

        // The tag is the Integer row index, for example 3 for the fourth comment, so the item can
        // be looked up with getItem.
        viewHolder.mReply.setTag(i);
        viewHolder.mReply.setOnClickListener(resultListener);
        return view;
    }
}
