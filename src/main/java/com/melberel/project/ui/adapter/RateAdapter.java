/*
 * Fills list rows from Rate entries, each row showing the course name, the creation time formatted
 * as month, day, hour and minute, and the text returned by the entry's formatRate. A row's child
 * views are looked up once per inflated row and kept in a ViewHolder in its tag, which is read
 * back on every bind.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Rate;
import com.melberel.project.utils.DateUtils;

import java.util.ArrayList;

/**
 *  评价适配器
 */
public class RateAdapter extends BaseAdapter {

    private ArrayList<Rate> dataList = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    public RateAdapter(Context c) {
        mContext = c;
    }

    public void setDataSource(ArrayList<Rate> list) {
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
        // Only a fresh row is inflated; a recycled row already carries its holder and just has its
        // three texts replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_rate, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.mCourseName = (TextView) convertView.findViewById(R.id.course_name);
            vHolder.mTime = (TextView) convertView.findViewById(R.id.rate_time);
            vHolder.mRateContent = (TextView) convertView.findViewById(R.id.rate_content);

            convertView.setTag(vHolder);
        }

        ViewHolder vHolder = (ViewHolder) convertView.getTag();
        Rate rate = dataList.get(position);
        vHolder.mCourseName.setText(rate.courseName);

        // createAt is divided by 1000 with whole-number division and turned into a decimal string
        // before DateUtils formats it with the given pattern; for example, 1500000000123 becomes
        // "1500000000", so the last three digits are dropped.
        vHolder.mTime.setText(DateUtils.timeStamp2Date(rate.createAt / 1000L + "", "MM月dd日 HH:mm"));
        vHolder.mRateContent.setText(rate.formatRate());
        return convertView;
    }

    class ViewHolder {
        public TextView  mCourseName;
        public TextView  mTime;
        public TextView  mRateContent;
    }
}
