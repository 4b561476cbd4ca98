/*
 * Shows a home screen: a pull-to-refresh list whose header holds a channel grid, a slide carousel,
 * a row of top-line topic images and three tabs, with news and topic rows below them. One index
 * request, sent at creation and again on each pull, returns an AppIndex; onApiUpdateIndex fills
 * the grid, carousel, topic row and list from it, and the click listeners later read that same
 * AppIndex and the dataSource list. Each tab owns a block of rows at the head of dataSource, and
 * changeData swaps those blocks when another tab is chosen. Clicks open article, web, topic or
 * column screens; a channel with sub-channels first fetches its columns, and that reply arrives in
 * onApiNewsMenu.
 */
package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.DetailsActivity;
import com.melberel.project.app.activity.NewsActivity;
import com.melberel.project.app.activity.TopicActivity;
import com.melberel.project.app.activity.WebViewActivity;
import com.melberel.project.app.bean.AppIndex;
import com.melberel.project.app.bean.Column;
import com.melberel.project.app.bean.Menu;
import com.melberel.project.app.bean.News;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.demo.MainActivity;
import com.melberel.project.ui.adapter.MainAdapter;
import com.melberel.project.ui.adapter.NewsAdapter;
import com.melberel.project.views.ContentListViewHeaderView;

import java.util.ArrayList;

public class MainFragment extends BaseFragment
{
    private PullRefreshLayout pullRefreshLayout;
    private ListView mListView;
    private GridView mGridView;
    /**
     * Backs the channel grid through MainAdapter; it is cleared and rebuilt from appIndex.channel
     * on each successful index reply, so grid position i matches appIndex.channel index i.
     */
    ArrayList<Menu> dataList = new ArrayList<Menu>();
    private MainAdapter mainAdapter;
    public int[] iconImagers = {R.mipmap.main_icon_news, R.mipmap.main_icon_info, R.mipmap.main_icon_party,
                                  R.mipmap.main_icon_cooperate, R.mipmap.main_icon_juzhen,R.mipmap.main_icon_qinghai};
    /**
     * Holds the column list from the last successful onApiNewsMenu reply, which is also passed on
     * to NewsActivity.
     */
    private ArrayList<Column> mColumnList = null;
    private LinearLayout headerContainer, mTopLineContainer;
    private ContentListViewHeaderView viewHeaderView;
    /**
     * Slides shown by the carousel header; its contents are replaced, not reassigned, on each
     * index reply, and the same list object is then handed to the header view again.
     */
    private ArrayList<News> slideNews = new ArrayList<>();
    private NewsAdapter newsAdapter = null;
    /**
     * Rows of the main list, shared with NewsAdapter; the first block is the rows of the selected
     * tab (including its trailing "more" row), followed by the bottom sections.
     */
    private ArrayList<News> dataSource = new ArrayList<News>();
    private TextView mTapView1, mTapView2, mTapView3;
    /**
     * Last successful index reply; click listeners and changeData read from it, so they assume a
     * reply has already arrived.
     */
    private AppIndex appIndex;
    /**
     * Index of the lit tab, 0 to 2, matching mTapView1 to mTapView3 and the szyw, rdgz and djxw
     * sections.
     */
    private int currentTap = 0;
    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sends the same index request as onCreate; the string matches the name of the handler
            // method that fills the screen, which also stops the pull animation.
            Api.appIndex(AppIndex.class, mApiHandler, "onApiUpdateIndex");
        }
    };
    private String clickChannelName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts the index request as soon as the fragment is created, before any view is built.
        Api.appIndex(AppIndex.class, mApiHandler, "onApiUpdateIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout holds the PullRefreshLayout wrapping the ListView; the header is built
        // separately in initMainHeader.
        View view = inflater.inflate(R.layout.listview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        mListView = (ListView) view.findViewById(R.id.listview);
        newsAdapter = new NewsAdapter(getActivity());
        // The adapter keeps the dataSource list itself, so later changes to dataSource only need
        // notifyDataSetChanged to show.
        newsAdapter.setDataSource(dataSource);
        newsAdapter.setChannelClick(channelClickListener);
        mListView.setAdapter(newsAdapter);
        mListView.setOnItemClickListener(onItemClickListener2);
        // This is the list's only header, so list position 0 is the header and position p shows
        // dataSource row p - 1, which the row click listener relies on.
        mListView.addHeaderView(initMainHeader());
        return view;
    }

    private View initMainHeader()
    {
        // Builds the header: channel grid, carousel container, top-line topic container and the
        // three tab views, all empty until the index reply arrives.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index, null);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        headerContainer = (LinearLayout) view.findViewById(R.id.header_container);
        mTopLineContainer = (LinearLayout) view.findViewById(R.id.topline_topic_container);
        mainAdapter = new MainAdapter(getContext());
        mainAdapter.setDataList(dataList);
        mGridView.setAdapter(mainAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        // Needs headerContainer found first, since the carousel is added into it.
        addGridViewHeader();

        mTapView1 = (TextView) view.findViewById(R.id.index_tap_1);
        mTapView2 = (TextView) view.findViewById(R.id.index_tap_2);
        mTapView3 = (TextView) view.findViewById(R.id.index_tap_3);
        // All three tabs share one listener, which tells them apart by comparing the clicked view.
        mTapView1.setOnClickListener(tapClickListener);
        mTapView2.setOnClickListener(tapClickListener);
        mTapView3.setOnClickListener(tapClickListener);

        return view;
    }

    private void addTopLineHeader()
    {
        // Without a toplineTopic section the existing topic views stay as they were.
        if(appIndex.toplineTopic != null)
        {
            // Clears views from an earlier reply so a refresh does not stack a second row of topic
            // images.
            mTopLineContainer.removeAllViews();
            for(int i = 0; i < appIndex.toplineTopic.topicList.size(); i++)
            {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_topic_item, null);
                ImageView topicImage = (ImageView) view.findViewById(R.id.topic_image);
                // Loads the image as the ImageView's background through MyTarget rather than as
                // its image content.
                MyTarget target = new MyTarget(topicImage);
                Glide.with(getActivity()).load(appIndex.toplineTopic.topicList.get(i).titleImg).into(target);
                topicImage.setOnClickListener(topicClickListener);
                // The tag is the index into toplineTopic.topicList that topicClickListener reads
                // back.
                topicImage.setTag(i);
                mTopLineContainer.addView(view);
            }
        }
    }

    /**
     * Opens the tapped top-line topic: an empty hrefLink means a native topic screen given its id,
     * name and title image; otherwise the link opens in the web view with the topic name as title.
     */
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            News news = appIndex.toplineTopic.topicList.get(index);
            if(TextUtils.isEmpty(news.hrefLink))
            {
                Intent intent = new Intent(getActivity(), TopicActivity.class);
                intent.putExtra("topicId", appIndex.toplineTopic.topicList.get(index).id);
                intent.putExtra("topicName", appIndex.toplineTopic.topicList.get(index).name);
                intent.putExtra("headerUrl", appIndex.toplineTopic.topicList.get(index).titleImg);
                getActivity().startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", news.hrefLink);
                intent.putExtra("title",  news.name);
                startActivity(intent);
            }
        }
    };

    @SuppressWarnings("deprecation")
    public class MyTarget extends SimpleTarget<GlideDrawable> {

        private View targetView;

        public MyTarget(View view) {
            targetView = view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
            // getCurrent gives the drawable being shown right now, so for a multi-frame image only
            // one frame is set as the background.
            Drawable d = glideDrawable.getCurrent();
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
                targetView.setBackgroundDrawable(d);
            } else {
                targetView.setBackground(d);
            }
        }
    }

    private void addGridViewHeader()
    {
        // The carousel view is given the shared slideNews list, which is still empty at this point
        // and filled by onApiUpdateIndex.
        viewHeaderView = new ContentListViewHeaderView(getContext(), slideNews);
        headerContainer.addView(viewHeaderView);
    }

    /**
     * Adds one grid item per channel, copying its name and title image URL; it appends, so the
     * caller clears dataList first or entries would repeat on refresh.
     */
    private void initMenuList()
    {
        for(int i = 0; i < appIndex.channel.size(); i++)
        {
            Menu menu = new Menu();
            menu.iconName = appIndex.channel.get(i).name;
            menu.iconImageUrl =  appIndex.channel.get(i).titleImgUrl;
            dataList.add(menu);
        }
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the column list requested by a channel click; only arg1 == 1 opens NewsActivity,
     * and the channel name comes from clickChannelName recorded when the request was made.
     */
    public void onApiNewsMenu(Message msg)
    {
        if (msg.arg1 == 1)
        {
            mColumnList = (ArrayList<Column>)msg.obj;
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("columns", mColumnList);
            intent.putExtra("channelName", clickChannelName);
            startActivity(intent);
        }
    }

    /**
     * Tab that was lit before the last tab click, so changeData knows which block to take off the
     * head of the list; it starts at -1, which matches no branch of changeData.
     */
    private  int lastCurrentTap = -1;
    /**
     * A click on the tab that is already lit does nothing; otherwise the old tab is saved before
     * currentTap changes, and the colours are updated before the rows are swapped.
     */
    private View.OnClickListener tapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mTapView1) && currentTap != 0)
            {
                lastCurrentTap = currentTap;
                currentTap = 0;
                updateTapStatus();
                changeData();
            }
            else if(v.equals(mTapView2) && currentTap != 1)
            {
                lastCurrentTap = currentTap;
                currentTap = 1;
                updateTapStatus();
                changeData();
            }
            else if(v.equals(mTapView3) && currentTap != 2)
            {
                lastCurrentTap = currentTap;
                currentTap = 2;
                updateTapStatus();
                changeData();
            }
        }
    };

    // Swaps the previous tab's items at the head of the list for the current tab's items
    private void changeData()
    {
        // The block removed is the previous tab's whole list, including the "more" row appended to
        // it in onApiUpdateIndex, and its size is read from the same list that was inserted.
        // Example: szyw with 5 articles holds 6 rows, so moving from tab 0 to tab 1 removes 6 rows
        // from index 0, then inserts rdgz's rows, say 3 articles plus "more" giving 4.
        if(lastCurrentTap == 0 && appIndex.newsListTop.szyw != null)
        {
            for(int i = 0; i < appIndex.newsListTop.szyw.newsList.size(); i++)
            {
                dataSource.remove(0);
            }
        }
        else if(lastCurrentTap == 1 && appIndex.newsListTop.rdgz != null)
        {
            for(int i = 0; i < appIndex.newsListTop.rdgz.newsList.size(); i++)
            {
                dataSource.remove(0);
            }
        }
        else if(lastCurrentTap == 2 && appIndex.newsListTop.djxw != null)
        {
            for(int i = 0; i < appIndex.newsListTop.djxw.newsList.size(); i++)
            {
                dataSource.remove(0);
            }
        }

        // The new tab's list goes in at index 0 so it sits above the bottom sections, keeping its
        // own order.
        if(currentTap == 0 && appIndex.newsListTop.szyw != null)
        {
            dataSource.addAll(0, appIndex.newsListTop.szyw.newsList);
        }
        else if(currentTap == 1 && appIndex.newsListTop.rdgz != null)
        {
            dataSource.addAll(0, appIndex.newsListTop.rdgz.newsList);
        }
        else if(currentTap == 2 && appIndex.newsListTop.djxw != null)
        {
            dataSource.addAll(0, appIndex.newsListTop.djxw.newsList);
        }

        newsAdapter.notifyDataSetChanged();
    }

    /**
     * The lit tab gets white text on red and the other two black text on a light background; a
     * currentTap outside 0 to 2 leaves all colours unchanged.
     */
    private void updateTapStatus()
    {
        switch (currentTap)
        {
            case 0:
                mTapView1.setTextColor(Color.WHITE);
                mTapView1.setBackgroundColor(Color.RED);

                mTapView2.setTextColor(Color.BLACK);
                mTapView2.setBackgroundColor(Color.parseColor("#eaeaea"));

                mTapView3.setTextColor(Color.BLACK);
                mTapView3.setBackgroundColor(Color.parseColor("#eaeaea"));
                break;
            case 1:
                mTapView2.setTextColor(Color.WHITE);
                mTapView2.setBackgroundColor(Color.RED);

                mTapView1.setTextColor(Color.BLACK);
                mTapView1.setBackgroundColor(Color.parseColor("#eaeaea"));

                mTapView3.setTextColor(Color.BLACK);
                mTapView3.setBackgroundColor(Color.parseColor("#eaeaea"));
                break;
            case 2:
                mTapView3.setTextColor(Color.WHITE);
                mTapView3.setBackgroundColor(Color.RED);

                mTapView2.setTextColor(Color.BLACK);
                mTapView2.setBackgroundColor(Color.parseColor("#eaeaea"));

                mTapView1.setTextColor(Color.BLACK);
                mTapView1.setBackgroundColor(Color.parseColor("#eaeaea"));
                break;
        }
    }

    /**
     * Fills the list only when arg1 == 1, and any reply ends the pull. It uses the views built in
     * onCreateView and the adapters, so the response has to arrive after the view exists. The
     * order of the addAll calls below sets the order of sections in the list.
     */
    public void onApiUpdateIndex(Message msg)
    {
        if(msg.arg1 == 1)
        {
            // Both lists are emptied first so a refresh replaces the grid and list rows instead of
            // adding to them.
            dataList.clear();
            dataSource.clear();
            appIndex = (AppIndex)msg.obj;
            // An isGrey value of 1 asks the hosting MainActivity to switch to its gray mode; the
            // cast assumes that activity hosts this fragment.
            if(appIndex.isGrey == 1)
            {
                ((MainActivity)getActivity()).setGrayMode();
            }
            addTopLineHeader();
            initMenuList();
            slideNews.clear();
            // Copies the new slides into the shared list before the carousel is told to redraw
            // from it.
            slideNews.addAll(appIndex.focus);
            viewHeaderView.updateData(slideNews);
            // A section that the index leaves out sets no tab name.
            if(appIndex.newsListTop.szyw != null) mTapView1.setText(appIndex.newsListTop.szyw.channelName);
            if(appIndex.newsListTop.rdgz != null) mTapView2.setText(appIndex.newsListTop.rdgz.channelName);
            if(appIndex.newsListTop.djxw != null) mTapView3.setText(appIndex.newsListTop.djxw.channelName);
            // The list below starts with the first tab's rows, so the first tab is lit again.
            currentTap = 0;
            updateTapStatus();
            if(appIndex.newsListTop.szyw != null)
            {
                // Rows of each tab section are marked with tap 1, style 2 and black titles so the
                // adapter draws them as plain article rows.
                for(int i = 0; i < appIndex.newsListTop.szyw.newsList.size(); i++)
                {
                    appIndex.newsListTop.szyw.newsList.get(i).tap = 1;
                    appIndex.newsListTop.szyw.newsList.get(i).style = 2;
                    appIndex.newsListTop.szyw.newsList.get(i).titleColor = Color.BLACK;
                }
                // Adds a synthetic "more" row to the end of the section's own list, carrying the
                // channel id and name; more is 1 when the channel has child channels and 2
                // otherwise, which picks the screen opened on click.
                News news = new News();
                news.id = appIndex.newsListTop.szyw.channelId;
                news.title = "更多";
                news.name = appIndex.newsListTop.szyw.channelName;
                news.style = 2;
                news.more = appIndex.newsListTop.szyw.hasChildChannel ? 1 : 2;
                news.titleColor = Color.BLACK;
                appIndex.newsListTop.szyw.newsList.add(news);
                // Only the first tab's rows go into the list now; rdgz and djxw are prepared the
                // same way but wait in appIndex until changeData inserts them.
                dataSource.addAll(appIndex.newsListTop.szyw.newsList);
            }
            if(appIndex.newsListTop.rdgz != null)
            {
                for(int i = 0; i < appIndex.newsListTop.rdgz.newsList.size(); i++)
                {
                    appIndex.newsListTop.rdgz.newsList.get(i).tap = 1;
                    appIndex.newsListTop.rdgz.newsList.get(i).style = 2;
                    appIndex.newsListTop.rdgz.newsList.get(i).titleColor = Color.BLACK;
                }
                News news = new News();
                news.id = appIndex.newsListTop.rdgz.channelId;
                news.title = "更多";
                news.name = appIndex.newsListTop.rdgz.channelName;
                news.style = 2;
                news.more = appIndex.newsListTop.rdgz.hasChildChannel ? 1 : 2;
                news.titleColor = Color.BLACK;
                appIndex.newsListTop.rdgz.newsList.add(news);
            }
            if(appIndex.newsListTop.djxw != null)
            {
                for(int i = 0; i < appIndex.newsListTop.djxw.newsList.size(); i++)
                {
                    appIndex.newsListTop.djxw.newsList.get(i).tap = 1;
                    appIndex.newsListTop.djxw.newsList.get(i).style = 2;
                    appIndex.newsListTop.djxw.newsList.get(i).titleColor = Color.BLACK;
                }
                News news = new News();
                news.id = appIndex.newsListTop.djxw.channelId;
                news.title = "更多";
                news.name = appIndex.newsListTop.djxw.channelName;
                news.style = 2;
                news.more = appIndex.newsListTop.djxw.hasChildChannel ? 1 : 2;
                news.titleColor = Color.BLACK;
                appIndex.newsListTop.djxw.newsList.add(news);
            }
            if(appIndex.newsListBottom.gsgg != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.gsgg.newsList.size(); i++)
                {
                    // Notice rows get red titles, and the first row alone gets titleflag 1, while
                    // the other news sections below mark their first row with titleflag 2.
                    appIndex.newsListBottom.gsgg.newsList.get(i).style = 2;
                    appIndex.newsListBottom.gsgg.newsList.get(i).titleColor = Color.RED;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.gsgg.newsList.get(i).titleflag = 1;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.gsgg.newsList);
            }
            if(appIndex.newsListBottom.topTwoTopic != null)
            {
                // Topic sections take style 3, which the row click listener treats as a topic
                // rather than an article.
                for(int i = 0; i < appIndex.newsListBottom.topTwoTopic.topicList.size(); i++)
                {
                    appIndex.newsListBottom.topTwoTopic.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.topTwoTopic.topicList);
            }
            if(appIndex.newsListBottom.jcdj != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.jcdj.newsList.size(); i++)
                {
                    appIndex.newsListBottom.jcdj.newsList.get(i).style = 2;
                    appIndex.newsListBottom.jcdj.newsList.get(i).titleColor = Color.BLACK;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.jcdj.newsList.get(i).titleflag = 2;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.jcdj.newsList);
            }
            if(appIndex.newsListBottom.thirdAndFourthTopic != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.thirdAndFourthTopic.topicList.size(); i++)
                {
                    appIndex.newsListBottom.thirdAndFourthTopic.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.thirdAndFourthTopic.topicList);
            }
            if(appIndex.newsListBottom.gbgg != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.gbgg.newsList.size(); i++)
                {
                    appIndex.newsListBottom.gbgg.newsList.get(i).style = 2;
                    appIndex.newsListBottom.gbgg.newsList.get(i).titleColor = Color.BLACK;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.gbgg.newsList.get(i).titleflag = 2;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.gbgg.newsList);
            }
            if(appIndex.newsListBottom.topicXxqg != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.topicXxqg.topicList.size(); i++)
                {
                    appIndex.newsListBottom.topicXxqg.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.topicXxqg.topicList);
            }
            if(appIndex.newsListBottom.fifthTopic != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.fifthTopic.topicList.size(); i++)
                {
                    appIndex.newsListBottom.fifthTopic.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.fifthTopic.topicList);
            }
            if(appIndex.newsListBottom.rcgz != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.rcgz.newsList.size(); i++)
                {
                    appIndex.newsListBottom.rcgz.newsList.get(i).style = 2;
                    appIndex.newsListBottom.rcgz.newsList.get(i).titleColor = Color.BLACK;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.rcgz.newsList.get(i).titleflag = 2;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.rcgz.newsList);
            }
            if(appIndex.newsListBottom.sixthTopic != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.sixthTopic.topicList.size(); i++)
                {
                    appIndex.newsListBottom.sixthTopic.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.sixthTopic.topicList);
            }
            if(appIndex.newsListBottom.khgz != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.khgz.newsList.size(); i++)
                {
                    appIndex.newsListBottom.khgz.newsList.get(i).style = 2;
                    appIndex.newsListBottom.khgz.newsList.get(i).titleColor = Color.BLACK;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.khgz.newsList.get(i).titleflag = 2;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.khgz.newsList);
            }
            if(appIndex.newsListBottom.seventhTopic != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.seventhTopic.topicList.size(); i++)
                {
                    appIndex.newsListBottom.seventhTopic.topicList.get(i).style = 3;
                }
                dataSource.addAll(appIndex.newsListBottom.seventhTopic.topicList);
            }
            if(appIndex.newsListBottom.dyjy != null)
            {
                for(int i = 0; i < appIndex.newsListBottom.dyjy.newsList.size(); i++)
                {
                    appIndex.newsListBottom.dyjy.newsList.get(i).style = 2;
                    appIndex.newsListBottom.dyjy.newsList.get(i).titleColor = Color.BLACK;
                    if( i == 0)
                    {
                        appIndex.newsListBottom.dyjy.newsList.get(i).titleflag = 2;
                    }
                }
                dataSource.addAll(appIndex.newsListBottom.dyjy.newsList);
            }
            // One notify after all sections are added redraws the list once with the complete
            // data.
            newsAdapter.notifyDataSetChanged();
        }
        pullRefreshLayout.setRefreshing(false);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A channel whose id is 159 opens a topic screen straight away, with an empty header
            // URL and hasChild set; any other channel first fetches its columns, and the reply
            // goes to onApiNewsMenu.
            if(appIndex.channel.get(position).id == 159)
            {
                Intent intent = new Intent(getActivity(), TopicActivity.class);
                intent.putExtra("topicId", 159);
                intent.putExtra("topicName", appIndex.channel.get(position).name);
                intent.putExtra("headerUrl", "");
                intent.putExtra("pageType", 0);
                intent.putExtra("hasChild", true);
                getActivity().startActivity(intent);
            }
            else
            {
                Api.getNewsMenus(appIndex.channel.get(position).id, Column.class, mApiHandler, "onApiNewsMenu");
                // The name is stored for onApiNewsMenu, which sends it with the columns to
                // NewsActivity.
                clickChannelName = appIndex.channel.get(position).name;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Subtracts one for the header view, so the first row under the header reads
            // dataSource index 0.
            News news = dataSource.get(position - 1);
            // A positive more marks a "more" row built in onApiUpdateIndex: 1 fetches the
            // channel's columns, any other positive value opens the channel directly as a topic.
            if(news.more > 0)
            {
                if(news.more == 1)
                {
                    Api.getNewsMenus(news.id, Column.class, mApiHandler, "onApiNewsMenu");
                    clickChannelName = news.name;
                }
                else
                {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("topicId", news.id);
                    intent.putExtra("topicName", news.name);
                    intent.putExtra("pageType", 0);
                    getActivity().startActivity(intent);
                }
            }
            else
            {
                // Styles 0 and 2 are articles: without a link they open the detail screen by id,
                // with a link they open the web view titled with the article title.
                if(news.style == 0 || news.style == 2)
                {
                    if(TextUtils.isEmpty(news.link))
                    {
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        intent.putExtra("newsid", news.id);
                        getActivity().startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", news.link);
                        intent.putExtra("title",  news.title);
                        startActivity(intent);
                    }
                }
                else
                {
                    // Other styles, such as the style 3 topic rows, open the topic screen by id,
                    // name and title image unless an hrefLink is set, in which case the web view
                    // shows it titled with the name.
                    if(TextUtils.isEmpty(news.hrefLink))
                    {
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", news.id);
                        intent.putExtra("topicName", news.name);
                        intent.putExtra("headerUrl", news.titleImg);
                        getActivity().startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", news.hrefLink);
                        intent.putExtra("title",  news.name);
                        startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * Handed to NewsAdapter for a channel element inside a row; the view's tag under R.id.channel
     * is read as a dataSource index with no header offset, and that row's channel id and name open
     * the topic screen.
     */
    public View.OnClickListener channelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag(R.id.channel);
            News news = dataSource.get(index);
            Intent intent = new Intent(getActivity(), TopicActivity.class);
            intent.putExtra("topicId", news.channelId);
            intent.putExtra("topicName", news.channelName);
            intent.putExtra("headerUrl", "");
            intent.putExtra("pageType", 0);
            getActivity().startActivity(intent);
        }
    };
}
