/*
 * Binds a list of Training records to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. Each row shows a status label, the course title, the introduction
 * rendered from HTML, and a creation time formatted by DateUtils. setDataSource keeps the caller's
 * list by reference.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Training;
import com.melberel.project.utils.DateUtils;

import java.util.ArrayList;

public class TrainingAdapter  extends BaseAdapter {
	private Context mContext;
	private ArrayList<Training> dataList = new ArrayList<Training>();
	private OnClickListener resultListener = null;

	public void setDataSource(ArrayList<Training> dataList) {
		this.dataList = dataList;
	}

	public void setResultListener(OnClickListener resultListener) {
		this.resultListener = resultListener;
	}

	public TrainingAdapter(Context _context) {
		this.mContext = _context;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its four text views cached once in the holder, so recycled
		// rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_training_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.training_title);
			viewHolder.mStatus = (TextView) convertView
					.findViewById(R.id.training_status);
			
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.training_content);
			viewHolder.mTime = (TextView) convertView
					.findViewById(R.id.training_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Training training = dataList.get(position);
		// Status 2 selects the first label, and any other value, including 0 or 1, selects the
		// second.
		viewHolder.mStatus.setText(training.status == 2 ? "【已结束】" : "【进行中】");
		viewHolder.mTitle.setText(training.courseTitle);
		// Html.fromHtml turns markup into styled text, so tags in the introduction are rendered
		// rather than shown as raw text.
		viewHolder.mContent.setText(Html.fromHtml(training.courseIntroduction));

		// Only the first ten characters of createTime are passed on; for example, a 13-digit value
		// loses its last three digits before formatting.
		String date = DateUtils.timeStamp2Date(
				training.createTime.substring(0, 10), "yyyy-MM-dd HH:mm");
		viewHolder.mTime.setText(date);
		
		return convertView;
	}

	class ViewHolder {
		public TextView mTitle;
		public TextView mTime;
		public TextView mStatus;
		public TextView mContent;
	}

}
