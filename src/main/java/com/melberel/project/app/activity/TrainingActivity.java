/*
 * Builds the two tabs from the layout's TextViews, and one TrainingFragment per tab whose subject
 * id is the tab's index. A FragmentPagerAdapter holds the fragments. Each page change, whether
 * from a swipe or from a tab tap through setCurrentItem, recolours the tabs and asks that page's
 * fragment to load.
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
import com.melberel.project.ui.fragment.TrainingFragment;

import java.util.ArrayList;

/**
 * Two tabs of trainings: all of them (subject 0) and the user's own (subject 1).
 */
public class TrainingActivity extends BaseTitleActivity {
    private ViewPager mViewPager;
    private ArrayList<TextView> mMenu = new ArrayList<TextView>();
    private ArrayList<TrainingFragment> fragments = new ArrayList<TrainingFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("培训管理");
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.survey_layout, null);
        mMenu.add((TextView) view.findViewById(R.id.func_edu));
        mMenu.add((TextView) view.findViewById(R.id.func_service));
        mMenu.get(0).setText("全部培训");
        mMenu.get(1).setText("我的培训");
        for (int i = 0; i < mMenu.size(); i++) {
            TrainingFragment fragment = new TrainingFragment();
            // Because the index doubles as the subject id, changing the tab order changes what
            // each tab loads.
            fragment.setSubjectId(i);
            fragments.add(fragment);
            mMenu.get(i).setTag(i);
            mMenu.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((int) v.getTag());
                }
            });
        }
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs doesn't
        // tear down their views.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the manager holds no fragment for
                // that position.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMenuActiveState(position);
                // updateData is called on every selection, not just the first.
                fragments.get(position).updateData();
            }
        });
        updateMenuActiveState(0);
        // The first page gets no onPageSelected call, so it is coloured and loaded here.
        fragments.get(0).updateData();
        return view;
    }

    private void updateMenuActiveState(int index) {
        for (int i = 0; i < mMenu.size(); i++) {
            // The chosen tab is red and the other is gray.
            mMenu.get(i).setTextColor(index == i ? Color.RED : Color.parseColor("#ACA9A9"));
        }
    }
}
