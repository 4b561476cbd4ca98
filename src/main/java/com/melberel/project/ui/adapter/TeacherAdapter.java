/*
 * Binds a list of Teacher records to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView fills in the name, education, avatar image, a progress bar and an
 * order button that shows only when the teacher can be booked. The adapter is itself the click
 * listener for every order button: it stores the row position in the button's tag and, on click,
 * passes that position to the OnOrderListener if one is set. setDataSource keeps the caller's list
 * by reference, so later changes to that list show up in the next getView pass.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Teacher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TeacherAdapter  extends BaseAdapter implements OnClickListener{

	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private ArrayList<Teacher> dataList = new ArrayList<Teacher>();
	private OnClickListener resultListener = null;
	private OnOrderListener onOrderListener = null;

	public void setDataSource(ArrayList<Teacher> dataList) {
		this.dataList = dataList;
	}

	public void setResultListener(OnClickListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setOnOrderListener(OnOrderListener onOrderListener) {
		this.onOrderListener = onOrderListener;
	}


	public TeacherAdapter(Context _context) {
		this.mContext = _context;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it moves whenever rows are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated without a parent and its child views are looked up once and cached
		// in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.teacher_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.teacher_name);
			viewHolder.mDes = (TextView) convertView
					.findViewById(R.id.teacher_desc);
			viewHolder.mPic = (CircleImageView) convertView
					.findViewById(R.id.profile_image);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_progressbar);
			viewHolder.mOrder = (TextView) convertView
					.findViewById(R.id.teacher_order);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Teacher teacher = dataList.get(position);
		viewHolder.mTitle.setText(teacher.name);
		viewHolder.mDes.setText(teacher.education);

		// Loading into the view itself lets a recycled row drop its earlier load and show the
		// placeholder; the round view takes no cross-fade.
		Glide.with(mContext).load(teacher.picPathAsFull)
				.placeholder(R.mipmap.default_user_image).dontAnimate().into(viewHolder.mPic);

		viewHolder.progressBar.setMax(teacher.maxCount);
		// Any non-integer value, such as "3.5", makes the parse throw, and the bar then shows 0.
		int sumLessionHour = 0;
		try{
			sumLessionHour = Integer.parseInt(teacher.sumLessionHour);
		}catch (Exception e){}

		// Fills the secondary track against maxCount; for example, max 10 and 4 hours fills four
		// tenths.
		viewHolder.progressBar.setSecondaryProgress(sumLessionHour);
		if (teacher.canBook){
			viewHolder.mOrder.setVisibility(View.VISIBLE);
			// A single listener serves every row, so the row position travels in the button's tag
			// and is read back in onClick.
			viewHolder.mOrder.setTag(position);
			viewHolder.mOrder.setOnClickListener(this);
		}else {
			// Visibility is set on every bind so a recycled row never keeps a visible button from
			// its earlier teacher.
			viewHolder.mOrder.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mTitle;
		public TextView mDes;
		public CircleImageView mPic;
		public ProgressBar progressBar;
		public TextView mOrder;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the Integer stored in getView, which is unboxed here.
		int position = (int) v.getTag();
		if (this.onOrderListener != null){
			this.onOrderListener.order(position);
		}
	}

	/**
	 * Receives the position of the tapped row; getItem(position) returns the matching Teacher.
	 */
	public interface OnOrderListener{
		void order(int position);
	}
}
