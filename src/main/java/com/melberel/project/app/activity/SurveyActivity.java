/*
 * Survey screen titled 问卷调查: two text tabs sit above a ViewPager that holds one SurveyFragment per
 * tab. initContentView attaches the adapter while the fragment list is still empty. It then calls
 * onApiChannelMenusUpdate, which creates one fragment per tab, typed by its index, tells the
 * adapter, and loads page 0. Tab taps and swipes both go through updateMenuActiveState, which
 * colours the active tab red and the rest grey. Each page selection also calls updateData on that
 * page's fragment.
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
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.SurveyFragment;

import java.util.ArrayList;

public class SurveyActivity extends BaseTitleActivity {
    protected ViewPager mViewPager = null;
    /**
     * Index i is the tab tagged i and also pager position i, so tab, page and fragment always line
     * up.
     */
    public  ArrayList<SurveyFragment> fragments = new ArrayList<SurveyFragment>();
    private MyFragmentAdapter myFragmentAdapter = null;
    private ArrayList<TextView> mMenu = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setScreenTitle("问卷调查");
    }

    @Override
    protected View initContentView() {
        View mContentView= LayoutInflater.from(this).inflate(R.layout.survey_layout,null);

        mMenu.add((TextView) mContentView.findViewById(R.id.func_edu));
        mMenu.add((TextView) mContentView.findViewById(R.id.func_service));

        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this.onPageChangeListener);
        // A limit of 40 is far above the two pages, so swiping never destroys either fragment's
        // view.
        mViewPager.setOffscreenPageLimit(40);
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myFragmentAdapter);

        onApiChannelMenusUpdate();
        return mContentView;
    }

    /**
     * Appends to fragments without clearing it, so each call adds one fragment per tab and raises
     * the adapter's count. setType receives 0 for func_edu and 1 for func_service.
     */
    private void initMenus(){
        int lenth = mMenu.size();
        for(int i = 0; i < lenth; i++) {
            mMenu.get(i).setOnClickListener(menuOnClickListener);
            mMenu.get(i).setTag(i);
            SurveyFragment surveyFragment=new SurveyFragment();
            surveyFragment.setType(i);
            fragments.add(surveyFragment);
        }
    }
    private void updateMenuActiveState(int index) {
        for (int i = 0; i < mMenu.size(); i++) {
            if (index == i){
                mMenu.get(i).setTextColor(0xffff0000);
            } else {
                mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
            }
        }
    }


    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance the activity already holds, so updateData calls reach the
            // fragment actually shown.
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateMenuActiveState (position);
            // Reloads on every selection, including a return to a page that was already loaded.
            fragments.get(position).updateData();
        }
    };
    private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the index set in initMenus.
            int index = (int)view.getTag();
            updateMenuActiveState(index);
            // If the page changes, this also triggers onPageSelected, which repeats the highlight
            // and loads that fragment's data.
            mViewPager.setCurrentItem(index);
        }
    };


    /**
     * initMenus must run before notifyDataSetChanged, because the adapter's count comes from
     * fragments. Fragment 0 is loaded by a direct updateData call rather than relying on
     * onPageSelected.
     */
    public void onApiChannelMenusUpdate() {
        initMenus();
        updateMenuActiveState (0);
        myFragmentAdapter.notifyDataSetChanged();;
        mViewPager.setCurrentItem(0);
        fragments.get(0).updateData();
    }

}
