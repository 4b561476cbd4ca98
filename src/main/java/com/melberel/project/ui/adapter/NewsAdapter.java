/*
 * Binds a list of News items to a ListView that mixes several row layouts. getItemViewType picks a
 * layout from each item's style and typeImg. getView inflates that layout on first use, stores the
 * matching holder class in the row's tag, and then fills the holder from the item. NewsType0,
 * NewsType1 and NewsType3 each serve one type, while NewsType2 serves types 2, 4 and 5, with only
 * the views of that layout filled in. Images load through Glide, either straight into an ImageView
 * or, for type 3, through MyTarget into the view's background.
 */
package com.melberel.project.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.News;

import java.util.ArrayList;

/**
 * 新闻列表
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * setDataSource only swaps this reference and does not refresh the list view; getCount,
     * getItem and getView all read whichever list was set last.
     */
    private ArrayList<News> dataList = new ArrayList<>();
    private Activity mContext;

    /**
     * Shared by every type 2 row; it receives the tapped channel button, whose tag under
     * R.id.channel holds the row position.
     */
    private View.OnClickListener onClickListener = null;

    /**
     * An Activity is needed because the constructor reaches its window manager; it is also the
     * context for inflating rows and for Glide requests.
     */
    public NewsAdapter(Activity c) {
        mContext = c;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public void setDataSource(ArrayList<News> list) {
        dataList = list;
    }

    public void setChannelClick(View.OnClickListener listener) {
        onClickListener = listener;
    }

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

    /**
     * ListView keeps one recycle bin per type, so every value getItemViewType returns must be in
     * 0..6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * An item with style 2 to 5 uses its style as the view type, as only those have layouts. Any
     * other style maps to type 0 when typeImg is empty and to type 1 when it is not. For example,
     * style 1 with typeImg "" gives type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList != null && position < dataList.size()) {
            if (dataList.get(position).style > 1 && dataList.get(position).style < 6) {
                return dataList.get(position).style;
            } else {
                if (TextUtils.isEmpty(dataList.get(position).typeImg)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        // A null list, or a position past its end, falls back to BaseAdapter's default type, 0.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder variable that matches this row's type gets a value; the others stay
        // null, which the type checks further down rely on.
        NewsType0 vHolder0 = null;
        NewsType1 vHolder1 = null;
        NewsType2 vHolder2 = null;
        NewsType3 vHolder3 = null;

        // The type is computed once and used both to choose the layout to inflate and to choose
        // the holder class to cast the tag to; ListView hands back only a convertView made for the
        // same type, so the cast matches.
        int type = getItemViewType(position);

        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.news0_item, null);
                vHolder0 = new NewsType0();
                vHolder0.mTitleView = (TextView) convertView.findViewById(R.id.news0_title);
                vHolder0.mDateView = (TextView) convertView.findViewById(R.id.news0_date);
                vHolder0.mCommentView = (TextView) convertView.findViewById(R.id.news0_channel);
                convertView.setTag(vHolder0);
            } else if (type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.news1_item, null);
                vHolder1 = new NewsType1();
                vHolder1.mTitleView = (TextView) convertView.findViewById(R.id.news1_title);
                vHolder1.mDateView = (TextView) convertView.findViewById(R.id.news1_date);
                vHolder1.mCommentView = (TextView) convertView.findViewById(R.id.news1_channel);
                vHolder1.mImageView = (ImageView) convertView.findViewById(R.id.new1_image);
                convertView.setTag(vHolder1);
            } else if (type == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.index_gsgg_item, null);
                vHolder2 = new NewsType2();
                vHolder2.mTitleView = (TextView) convertView.findViewById(R.id.gsgg_title);
                vHolder2.mFlag = (RelativeLayout) convertView.findViewById(R.id.gsgg_flag);
                vHolder2.mFlagTitle = (TextView) convertView.findViewById(R.id.gsgg_flag_title);
                vHolder2.mFlagMore = (TextView) convertView.findViewById(R.id.gsgg_flag_more);
                vHolder2.mFlagMore2 = (TextView) convertView.findViewById(R.id.gsgg_flag_more2);
                convertView.setTag(vHolder2);
            } else if (type == 3) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.index_topic_item, null);
                vHolder3 = new NewsType3();
                vHolder3.mImageView = (ImageView) convertView.findViewById(R.id.topic_image);
                convertView.setTag(vHolder3);
            } else if (type == 4) {
                // Type 4 reuses the NewsType2 holder but fills only the title, the flag title and
                // the dot image; mFlag, mFlagMore and mFlagMore2 stay null, so only the type 2
                // branch may touch them.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.index_gsgg_item_new, null);
                vHolder2 = new NewsType2();
                vHolder2.mTitleView = (TextView) convertView.findViewById(R.id.gsgg_title);
                vHolder2.mFlagTitle = (TextView) convertView.findViewById(R.id.func_flag);
                vHolder2.mCurser = (ImageView) convertView.findViewById(R.id.func_curser);
                convertView.setTag(vHolder2);
            } else if (type == 5) {
                // Type 5 fills only the title of its NewsType2 holder.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.index_gsgg_item_new2, null);
                vHolder2 = new NewsType2();
                vHolder2.mTitleView = (TextView) convertView.findViewById(R.id.gsgg_title);
                convertView.setTag(vHolder2);
            }
        }

        News news = null;

        if (type == 0) {
            vHolder0 = (NewsType0) convertView.getTag();
        } else if (type == 1) {
            vHolder1 = (NewsType1) convertView.getTag();
        } else if (type == 2 || type == 4 || type == 5) {
            vHolder2 = (NewsType2) convertView.getTag();
        } else if (type == 3) {
            vHolder3 = (NewsType3) convertView.getTag();

        }
        news = dataList.get(position);

        if (type == 0 && vHolder0 != null) {
            // The subheading is appended straight after the title with no separator, e.g. title
            // "A" and subheading "B" show "AB"; news.attr must not be null for a type 0 row.
            if (!TextUtils.isEmpty(news.attr.subheading)) {
                //显示副标题
                vHolder0.mTitleView.setText(news.title + news.attr.subheading);
            } else {
                vHolder0.mTitleView.setText(news.title);
            }
            // mDateView receives the comment count and mCommentView the release date; type 1 below
            // does the same.
            vHolder0.mDateView.setText("评论数:" + news.commentCount);
            vHolder0.mCommentView.setText(news.releaseDate);
        } else if (type == 1 && vHolder1 != null) {
            vHolder1.mTitleView.setText(news.title);
            vHolder1.mDateView.setText("评论数:" + news.commentCount);
            vHolder1.mCommentView.setText(news.releaseDate);

            // Glide shows default_image while loading and when the load fails; loading into the
            // same ImageView replaces any earlier request for it, so a recycled row does not end
            // up with the previous item's picture.
            Glide.with(mContext)
                    .load(news.typeImg)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .into(vHolder1.mImageView);

        } else if (type == 2 && vHolder2 != null) {
            // A titleflag of 1 shows the header with a red background, a white channel name and
            // the mFlagMore2 button. A titleflag of 2 shows a yellow background, a red channel
            // name and the mFlagMore button. Any other value hides the whole header. Each branch
            // sets both buttons' visibility because a recycled row may still carry the other
            // state.
            if (news.titleflag == 1) {
                vHolder2.mFlag.setVisibility(View.VISIBLE);
                vHolder2.mFlagTitle.setTextColor(Color.WHITE);
                vHolder2.mFlagTitle.setText(news.channelName);
                vHolder2.mFlagMore.setVisibility(View.GONE);
                vHolder2.mFlagMore2.setVisibility(View.VISIBLE);
                // The position is stored under R.id.channel so the shared listener can tell which
                // item's channel was tapped.
                vHolder2.mFlagMore2.setTag(R.id.channel, position);
                vHolder2.mFlagMore2.setOnClickListener(onClickListener);
                vHolder2.mFlag.setBackgroundResource(R.mipmap.title_red);

            } else if (news.titleflag == 2) {
                vHolder2.mFlag.setVisibility(View.VISIBLE);
                vHolder2.mFlagTitle.setTextColor(Color.RED);
                vHolder2.mFlagTitle.setText(news.channelName);
                vHolder2.mFlagMore.setVisibility(View.VISIBLE);
                vHolder2.mFlagMore2.setVisibility(View.GONE);
                vHolder2.mFlagMore.setTag(R.id.channel, position);
                vHolder2.mFlagMore.setOnClickListener(onClickListener);
                vHolder2.mFlag.setBackgroundResource(R.mipmap.title_yellow);
            } else {
                vHolder2.mFlag.setVisibility(View.GONE);
            }
            // The title colour and text are set on every bind, outside the titleflag branches, so
            // they follow the item whatever its flag.
            vHolder2.mTitleView.setTextColor(news.titleColor);
            vHolder2.mTitleView.setText(news.title);

        } else if (type == 3 && vHolder3 != null) {

            // A custom target puts the image in the view's background instead of its image source,
            // so it is stretched to the view's bounds.
            // A recycled row drops its old image, and the target, kept on the view, the load that
            // the row started before.
            vHolder3.mImageView.setBackground(null);
            MyTarget mt = new MyTarget(vHolder3.mImageView);
            Glide.with(mContext)
                    .load(news.titleImg)
                    .into(mt);

        } else if (type == 4 && vHolder2 != null) {

            vHolder2.mTitleView.setText(news.title);

            //显示圆点
            if (news.titleflag == 0) {
                vHolder2.mCurser.setVisibility(View.INVISIBLE);
            } else {
                vHolder2.mCurser.setVisibility(View.VISIBLE);
            }


        } else if (type == 5 && vHolder2 != null) {
            vHolder2.mTitleView.setText(news.title);
        }

        return convertView;
    }


    /**
     * Holder for type 0 rows: the title, comment count and release date texts.
     */
    class NewsType0 {
        public TextView mTitleView;
        public TextView mDateView;
        public TextView mCommentView;
    }

    /**
     * Holder for type 1 rows, which add an image loaded by Glide.
     */
    class NewsType1 {
        public TextView mTitleView;
        public TextView mDateView;
        public TextView mCommentView;
        public ImageView mImageView;
    }

    /**
     * Holder shared by types 2, 4 and 5; each layout fills a different subset of these fields, and
     * the rest stay null.
     */
    class NewsType2 {
        public TextView mTitleView;
        public RelativeLayout mFlag;
        public TextView mFlagTitle;
        public TextView mFlagMore;
        public TextView mFlagMore2;

        public ImageView mCurser;
    }

    class NewsType3 {
        public ImageView mImageView;
    }

    /**
     * Glide target for any View; it sets the loaded drawable as the view's background.
     */
    public class MyTarget extends ViewTarget<View, GlideDrawable> { // 如果处理不了动画，这里指定drawable

        public MyTarget(View v) {
            super(v);
        }

        @Override
        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super
                GlideDrawable> glideAnimation) { // 获取drawable

            // Only the drawable's current state is used and the animation argument is ignored, so
            // no transition is played.
            Drawable d = drawable.getCurrent();

            // setBackground exists from API 16 (Jelly Bean) on; older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//4.1以上
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }

        }
    }
}
