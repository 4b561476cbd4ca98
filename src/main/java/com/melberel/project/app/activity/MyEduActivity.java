/*
 * Shows a four-tab study screen: four tab labels from the inflated layout sit above a ViewPager
 * whose pages are fragments held in a list, so a tab's index, its tag and its page index are the
 * same number. Tapping a label or swiping both end in the pager's page-change callback, which
 * recolors the labels and asks the shown fragment to refresh through updateData. Both lists are
 * filled when initContentView calls onApiChannelMenusUpdate, which then selects the first page.
 */
package com.melberel.project.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.EduBankFragment;
import com.melberel.project.ui.fragment.EduCourseFragment;
import com.melberel.project.ui.fragment.EduRecordFragment;
import com.melberel.project.ui.fragment.RecommendArticleFragment;

import java.util.ArrayList;

public class MyEduActivity extends BaseTitleActivity{

	protected ViewPager mViewPager = null;
	public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private MyFragmentAdapter myFragmentAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenTitle("我的学习");
	}
    
	@Override
	protected View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_edu,null);
		mMenu.add((TextView) view.findViewById(R.id.edu_course));
		mMenu.add((TextView) view.findViewById(R.id.edu_recommend));
		mMenu.add((TextView) view.findViewById(R.id.edu_bank));
		mMenu.add((TextView) view.findViewById(R.id.edu_record));
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		// A limit of 40 pages on each side keeps all four fragments alive once created, so
		// switching tabs does not destroy and rebuild them.
		mViewPager.setOffscreenPageLimit(40);
		myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myFragmentAdapter);
		onApiChannelMenusUpdate();
		return view;
	}
		
	/**
	 * The initializer runs at construction, so the list exists when initContentView fills it, even
	 * though it is declared below that method.
	 */
	private ArrayList<TextView> mMenu = new ArrayList<TextView>();
	
	// One fragment per menu tab, matched by tab index
	private void initMenus() {
		int len = mMenu.size();
		for (int i = 0; i < len; i++) {
			mMenu.get(i).setOnClickListener(menuOnClickListener);
			mMenu.get(i).setTag(i);
			// The fragment type is chosen by index: 0 course, 1 recommended articles, 2 bank, 3
			// record with screen type 0, so fragments.get(i) always belongs to label i.
			if(i == 3) {
				EduRecordFragment fr = new EduRecordFragment();
				fr.setScreenType(0);
				fragments.add(fr);
			}else if(i == 0){
				EduCourseFragment fr = new EduCourseFragment();
				fragments.add(fr);
			}else if(i == 2) {
				EduBankFragment fr = new EduBankFragment();
				fragments.add(fr);
			}else if(i == 1) {
				RecommendArticleFragment fr = new RecommendArticleFragment();
				fragments.add(fr);
			}
		}
	}
	
	private void updateMenuActiveState(int position) {
		for (int i = 0; i < mMenu.size(); i++) {
			if (position == i) {
				mMenu.get(i).setTextColor(Color.RED);
			} else {
				mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
			}
		}
	}
	
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			updateMenuActiveState(position);
			fragments.get(position).updateData();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	/**
	 * setCurrentItem(0) on a pager already at page 0 fires no onPageSelected, so the first
	 * fragment's updateData is called directly, after the adapter has learned the list size.
	 */
	public void onApiChannelMenusUpdate() {
		initMenus();
		updateMenuActiveState(0);
		myFragmentAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0);
		fragments.get(0).updateData();
	}
	
	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// The label is recolored at once; setCurrentItem fires onPageSelected only if the page
			// really changes, which recolors again and refreshes that fragment, so tapping the
			// current tab does not reload it.
			updateMenuActiveState(position);
			mViewPager.setCurrentItem(position);
		}
	};
	
	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
}
