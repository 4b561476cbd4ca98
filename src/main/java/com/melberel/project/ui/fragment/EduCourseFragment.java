/*
 * Shows one EduRecordFragment list under two tabs and reloads it with a different listType when a
 * tab is tapped. The child is added once in onCreateView, and both tabs reuse it. initListType
 * recolours the tabs, then passes the screen type and list type to the child before asking it for
 * a page.
 */
package com.melberel.project.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseFragment;

import java.util.ArrayList;

public class EduCourseFragment extends BaseFragment {

	/**
	 * Single child shared by both tabs; only its listType changes.
	 */
	private EduRecordFragment courseFragment = null;
	private int listType = 0;
	private ArrayList<TextView> mMenu = new ArrayList<TextView>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View layoutRoot = layoutInflater.inflate(R.layout.fragment_edu_course, null);
		mMenu.add((TextView) layoutRoot.findViewById(R.id.edu_course_foucus));
		mMenu.add((TextView) layoutRoot.findViewById(R.id.edu_course_lastest));
		mMenu.get(0).setOnClickListener(menuOnClickListener);
		mMenu.get(1).setOnClickListener(menuOnClickListener);
		
		// Created and added before initListType, which uses it right away.
		courseFragment = new EduRecordFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_space, courseFragment).commit();
		initListType();
		return layoutRoot;
	}
	
	private void initListType() {
		for (int i = 0; i < mMenu.size(); i++) {
			if (listType == i) {
				mMenu.get(i).setTextColor(Color.RED);
			} else {
				mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
			}
		}
		// The screen type is always 1 here, while listType is 0 for the first tab and 1 for the
		// second. startPage reloads with these settings on every tap, including a tap on the tab
		// already selected.
		courseFragment.setScreenType(1);
		courseFragment.setListType(listType);
		courseFragment.startPage();
	}

	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.edu_course_foucus:
				listType = 0;
				break;

			case R.id.edu_course_lastest:
				listType = 1;
				break;
			}
			initListType();
		}
	};

}
