/*
 * A list header holding an image slideshow of News items. The constructor and updateData copy each
 * item's typeImg and title into images and texts at the same index. init then pushes these lists
 * into the banner and starts it. A tap opens DetailsActivity with the item's id when the item has
 * no link, and otherwise passes the link to Utils.openUrlLink.
 */
package com.melberel.project.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.activity.DetailsActivity;
import com.melberel.project.app.bean.News;
import com.melberel.project.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class ContentListViewHeaderView extends LinearLayout{
    private Banner banner;

    private Activity activity;
    private ArrayList<News> slideShows = null;
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> texts = new ArrayList<String>();


    public ContentListViewHeaderView(Context context,ArrayList<News> slideShows){
        super(context);
        // The cast needs an Activity context, which is later used to start activities from banner
        // taps.
        activity = (Activity) context;
        this.slideShows = slideShows;
        // slideShows must not be null, and its order sets the index mapping the click listener
        // relies on.
        for(int i=0;i<this.slideShows.size();i++){
            images.add(this.slideShows.get(i).typeImg);
            texts.add(this.slideShows.get(i).title);
        }
        init();

    }


    public void updateData(ArrayList<News> slideShows){
        this.slideShows = slideShows;
        // Clearing first keeps the lists from growing with each update.
        images.clear();
        texts.clear();
        for(int i=0;i<this.slideShows.size();i++){
            images.add(this.slideShows.get(i).typeImg);
            texts.add(this.slideShows.get(i).title);
        }
        init();
    }


    private void init(){
        // 布局只加载一次，再次调用时只刷新banner
        if (banner == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.content_listview_header,this);
            banner = (Banner) findViewById(R.id.banner);
        }
        banner.setImageLoader(new GlideImageLoader());


        // 设置banner样式
        banner.setBannerStyle(5);
        banner.setImages(images); // 设置图片集合
        banner.setBannerTitles(texts); // 设置标题集合（当banner样式有显示title时）
        //  设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(3500);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        // 点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(TextUtils.isEmpty(slideShows.get(position).link)){
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("newsid",slideShows.get(position).id);
                    activity.startActivity(intent);
                }else{
                    Utils.openUrlLink(activity,slideShows.get(position).link);
                }
            }
        });

        // banner设置方法全部调用完毕时最后调用
        banner.start();

    }


    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            //Glide 加载图片简单用法
            Glide.with(context).load(path).override(800,500).into(imageView);

        }

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);

        }
    }
}
