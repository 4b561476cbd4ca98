/*
 * Feeds a list of Test results into list rows, one row per element of the list given to
 * setDataSource, each showing the test name as its title and a line that joins its score and start
 * time. Rows are recycled through a ViewHolder kept in the row's tag, so the child views are
 * looked up only once per inflated row.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Test;

import java.util.ArrayList;

/**
 *  我的成绩适配器
 */
public class MyTestAdapter extends BaseAdapter {

    private ArrayList<Test> dataList = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener resultListener = null;

    public MyTestAdapter(Context c) {
        mContext = c;
    }

    public void setDataSource(ArrayList<Test> list) {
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
        // A row is inflated and its holder attached only when the list has no recycled row to hand
        // over; in both cases the holder is read back from the tag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_test_layout, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.mTitle = (TextView) convertView.findViewById(R.id.test_title);
            vHolder.mContent = (TextView) convertView.findViewById(R.id.test_info);
            convertView.setTag(vHolder);
        }

        ViewHolder vHolder = (ViewHolder) convertView.getTag();
        Test test = dataList.get(position);
        vHolder.mTitle.setText(test.name);
        // The score and start time are joined into one string with two spaces between the parts,
        // e.g. score 90 gives "成绩:90  时间:" followed by the start time.
        vHolder.mContent.setText("成绩:" + test.score + "  时间:" + test.startTime);
        return convertView;
    }

    class ViewHolder {
        public TextView  mTitle;
        public TextView  mContent;
    }
}
