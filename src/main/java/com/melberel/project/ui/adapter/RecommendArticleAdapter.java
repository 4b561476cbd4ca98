/*
 * Shows recommended articles in a list in one of two forms, chosen by each article's type. Type 2
 * shows a title together with an image loaded by Glide, and any other type shows only a standalone
 * title view. Views are looked up once per inflated row and kept in a ViewHolder in the row's tag.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.RecommendArticle;

import java.util.ArrayList;

/**
 *  推荐阅读适配器
 */
public class RecommendArticleAdapter extends BaseAdapter {

    /**
     * setDataSource swaps only this reference; getCount and getView read whichever list was set
     * last.
     */
    private ArrayList<RecommendArticle> dataList = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    public RecommendArticleAdapter(Context c) {
        mContext = c;
    }

    public void setDataSource(ArrayList<RecommendArticle> list) {
        dataList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_article_layout, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.mTitle = (TextView) convertView.findViewById(R.id.recommend_title);
            vHolder.mSingleTitle = (TextView) convertView.findViewById(R.id.recommend_single_title);
            vHolder.mImage = (ImageView) convertView.findViewById(R.id.recommend_image);
            vHolder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.recommend_image_container);
            convertView.setTag(vHolder);
        }

        ViewHolder vHolder = (ViewHolder) convertView.getTag();
        RecommendArticle pub = dataList.get(position);
        // Both branches set the visibility of the image container and of the standalone title,
        // because a recycled row may last have shown the other form; type 2, for example, hides
        // mSingleTitle and shows the container.
        if (pub.type == 2) {
            vHolder.imageContainer.setVisibility(View.VISIBLE);
            vHolder.mSingleTitle.setVisibility(View.GONE);
            vHolder.mTitle.setText(pub.title);

            // The placeholder shows while imageUrlAsFull loads; loading into the same ImageView
            // replaces any earlier request for it, so a reused row does not show the previous
            // article's image.
            Glide.with(mContext)
                    .load(pub.imageUrlAsFull)
                    .placeholder(R.mipmap.default_user_image)
                    .into(vHolder.mImage);
        } else {
            vHolder.imageContainer.setVisibility(View.GONE);
            vHolder.mSingleTitle.setVisibility(View.VISIBLE);
            vHolder.mSingleTitle.setText(pub.title);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mTitle;
        public TextView mSingleTitle;
        public ImageView mImage;
        public RelativeLayout imageContainer;
    }
}
