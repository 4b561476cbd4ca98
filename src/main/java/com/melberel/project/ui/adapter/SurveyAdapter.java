/*
 * Lists surveys, each row showing the title, the date part of the start time and, when the survey
 * allows it, a result button. The button carries its row position as its tag and uses the listener
 * given to setResultListener, so one listener serves every row and reads the position from the
 * tag. Row views are found once per inflated row and kept in a ViewHolder in the row's tag.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Survey;

import java.util.ArrayList;

/**
 * 问卷调查信息结果适配器
 */
public class SurveyAdapter extends BaseAdapter {

    private ArrayList<Survey> dataList = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    public SurveyAdapter(Context c) {
        mContext = c;
    }

    public void setDataSource(ArrayList<Survey> list) {
        dataList = list;
    }

    public void setResultListener(View.OnClickListener listener) {
        resultListener = listener;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.survey_layout_item, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.mTitle = (TextView) convertView.findViewById(R.id.survey_title);
            vHolder.mDate = (TextView) convertView.findViewById(R.id.survey_date);
            vHolder.mResult = (TextView) convertView.findViewById(R.id.survey_result);
            convertView.setTag(vHolder);
        }

        ViewHolder vHolder = (ViewHolder) convertView.getTag();
        Survey vote = dataList.get(position);
        vHolder.mTitle.setText(vote.title);
        // A null or empty start time clears the date so a recycled row does not keep the previous
        // survey's date; otherwise only the first ten characters are kept, so startTime must have
        // at least ten characters or substring throws.
        if (TextUtils.isEmpty(vote.startTime)) {
            vHolder.mDate.setText("");
        } else {
            vHolder.mDate.setText(vote.startTime.substring(0, 10));
        }

        // A showFrontResult of 0 hides the button with INVISIBLE, which keeps its space; any other
        // value shows it and re-tags it with this position, which must happen on every bind
        // because recycled rows move between positions.
        if (vote.showFrontResult == 0) {
            vHolder.mResult.setVisibility(View.INVISIBLE);
        } else {
            vHolder.mResult.setVisibility(View.VISIBLE);
            vHolder.mResult.setTag(position);
            vHolder.mResult.setOnClickListener(resultListener);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mTitle;
        public TextView mDate;
        public TextView mResult;

    }
}
