/*
 * Shows one channel's columns as tabs over a ViewPager, taking the title from the "channelName"
 * extra and the column list from the "columns" extra. onApiChannelMenusUpdate builds one TopMenu
 * and one fragment per column in the same order, fills each from its column, then selects the
 * first page. After that, tapping a tab or swiping goes through the page-change callback, which
 * highlights the tab and refreshes that fragment.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Column;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.ChannelFragment;
import com.melberel.project.ui.fragment.MyWebViewFragment;
import com.melberel.project.views.TopMenu;

import java.util.ArrayList;

public class NewsActivity extends BaseTitleActivity{
	
	private LinearLayout mMenuContainer;
	protected ViewPager mViewPager = null;
	private ArrayList<TopMenu> mMenuList = new ArrayList<TopMenu>();
	public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private MyFragmentAdapter myFragmentAdapter = null;
	private ArrayList<Column> columns = new ArrayList<Column>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenTitle(getIntent().getStringExtra("channelName"));
		columns = (ArrayList<Column>) getIntent().getSerializableExtra("columns");
		// Needs the container, pager and adapter from initContentView to be set up already.
		onApiChannelMenusUpdate();
	}

	@Override
	protected View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_category_location,null);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mMenuContainer = (LinearLayout) view.findViewById(R.id.main_fragment_sub_menu_container);
		// Hidden until the columns are built, so an empty column list shows no tab bar.
		mMenuContainer.setVisibility(View.GONE);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		mViewPager.setOffscreenPageLimit(40);
		myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myFragmentAdapter);
		return view;
	}
	
	

	// Channel types 1 (a channel list) and 3 (an outside link) show in a ChannelFragment, type 2
	// shows web content
	private void initMenus() {
		int len = columns.size();
		int tag = 0;
		TopMenu radioButton;
		for (int i = 0; i < len; i++) {
			radioButton = new TopMenu(getApplicationContext());
			radioButton.setOnClickListener(menuOnClickListener);
			// tag always equals i, so a tab's tag is also its page index and its column index.
			radioButton.setTag(tag);
			radioButton.setLocationStyle();
			mMenuList.add(radioButton);
			mMenuContainer.addView(radioButton);
			// Every column gets a page, so menu i matches page i: a ChannelFragment for any type
			// but 2, which is web content.
			if(columns.get(i).channelType != 2) {
				ChannelFragment fr = new ChannelFragment();
				fragments.add(fr);
			}else {
				MyWebViewFragment m = new MyWebViewFragment();
				fragments.add(m);
			}
			tag += 1;
		}
	}
	
	private void updateMenuActiveState(int position) {
		int len = mMenuList.size();
		for (int i = 0; i < len; i++) {
			if (position == i) {
				mMenuList.get(i).setActive(true);
			} else {
				mMenuList.get(i).setActive(false);
			}
		}
	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Refreshes the fragment every time its page is selected, not only the first time.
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

	public void onApiChannelMenusUpdate() {
		// With no columns nothing is built and the pager stays empty.
		if(columns.size() > 0){
			initMenus();
			final int pos = updateMenuTextAndInitFragmentContent();
			mMenuContainer.setVisibility(View.VISIBLE);
			updateMenuActiveState(pos);
			// The pager must learn the new page count before setCurrentItem, since with a count of
			// zero the selection is ignored.
			myFragmentAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(pos);
			// setCurrentItem(0) on a pager already at 0 reports no change, so the first page is
			// loaded here, once the pager's first layout has made its list.
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					fragments.get(pos).updateData();
				}
			});
		}
	}

	/**
	 * Relies on fragments.get(i) having been made from columns.get(i) by initMenus with the same
	 * channelType test, so each cast matches. Always returns 0, so the first column is the start
	 * page.
	 */
	private int updateMenuTextAndInitFragmentContent() {
		for (int i = 0; i < mMenuList.size(); i++) {
			mMenuList.get(i).setMenuText(columns.get(i).name);
			if(columns.get(i).channelType != 2) {
				((ChannelFragment)fragments.get(i)).setChannelType(columns.get(i).id, columns.get(i).hasChildChannel,columns.get(i).channelType,columns.get(i).link);
			}else {
				((MyWebViewFragment)fragments.get(i)).setTxt(columns.get(i).txt);
			}
		}
		return 0;
	}
	
	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the current tab only re-highlights it; a different tab changes page, and
			// onPageSelected then refreshes that page.
			int position = (Integer) v.getTag();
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
