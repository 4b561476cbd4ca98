/*
 * Lists the options of a survey: type 1 items show a divider line and narrow padding, and other
 * items are indented further. Each bound row asks the JudeListener whether its item should be
 * highlighted in grey. setScreenType decides whether vote counts and percentages are shown. A
 * ViewHolder kept in each row's tag holds the views found once per inflated row.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.VoteItem;
import com.melberel.project.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 调查问卷-详细信息-适配器
 */
public class SurveyDetailsAdapter extends BaseAdapter {
    private ArrayList<VoteItem> dataList = new ArrayList<VoteItem>();
    private Context context;
    private int screen = 0;
    /**
     * Must be set through setJudeListener before rows are bound, since getView calls it for every
     * row without a null check.
     */
    public JudeListener judeListener = null;

    /**
     * Called with an item's id, not its list position, despite the parameter name; returning true
     * highlights that row.
     */
    public interface JudeListener {
        public boolean isTarget(int position);
    }

    public void setJudeListener(JudeListener l) {
        judeListener = l;
    }

    public SurveyDetailsAdapter(Context context) {
        this.context = context;
    }


    public void setDataSource(ArrayList<VoteItem> list) {
        dataList = list;

    }

    /**
     * Only 1 turns the percentage display on; any other value, including the default 0, hides it.
     */
    public void setScreenType(int type) {
        screen = type;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.vote_item_layout, null);
            holder.mTitle = (TextView) view.findViewById(R.id.vote_text);
            holder.mLine = view.findViewById(R.id.vote_line);
            holder.percentContainer = (LinearLayout) view.findViewById(R.id.percent_container);
            holder.percentText = (TextView) view.findViewById(R.id.vote_percent);
            holder.percent = (ProgressBar) view.findViewById(R.id.progressBarHorizontal);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        VoteItem item = dataList.get(position);

        holder.mTitle.setText(item.title);

        if (item.type == 1) {
            holder.mLine.setVisibility(View.VISIBLE);
            // Horizontal padding is 10dp for type 1 items and 30dp for other items, with 7dp top
            // and bottom in both cases; the dp values go through DensityUtil.dip2px first because
            // setPadding takes pixels.
            holder.mTitle.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7));
        } else {
            holder.mLine.setVisibility(View.GONE);
            holder.mTitle.setPadding(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 7));
        }


        if (judeListener.isTarget(item.id)) {
            holder.mTitle.setBackgroundColor(Color.parseColor("#e6e6e6"));
        } else {
            // Fully transparent, so a recycled row that was highlighted loses its grey background.
            holder.mTitle.setBackgroundColor(Color.parseColor("#00000000"));

        }


        if (screen == 1) {
            holder.percentContainer.setVisibility(View.VISIBLE);
            // The title set above is replaced by one that carries the vote count; for example,
            // title "A", voteCount 12 and percent 40 give "A(12票)", a secondary progress of 40 and
            // the text "40%".
            holder.mTitle.setText(item.title + "(" + item.voteCount + "票)");
            holder.percent.setSecondaryProgress(item.percent);
            holder.percentText.setText(item.percent + "%");
        } else {
            holder.percentContainer.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        public TextView mTitle;
        public View     mLine;
        //百分比加载显示
        public LinearLayout percentContainer;
        public TextView percentText;
        public ProgressBar percent;
    }
}
