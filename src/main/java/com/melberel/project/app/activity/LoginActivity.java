/*
 * Login and registration screen with two pages in a ViewPager under the title bar's tab strip.
 * Swiping the pager calls setCurrentTab, and a tab change calls setCurrentItem, so each side keeps
 * the other in step. Tab and page 0 are login; tab and page 1 are registration.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.LoginFragment;
import com.melberel.project.ui.fragment.RegFragment;

/**
 * 登录
 */
public class LoginActivity extends BaseTitleActivity implements BaseTitleActivity.OnMainTabChangeListener {

    private ViewPager mViewPager = null;
    private LoginFragment loginFragment = null;
    private RegFragment regFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabContainer();
        // Tab 0 matches the pager's first page, the login fragment.
        setCurrentTab(0);
        setOnMainTabChangeListener(this);
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
        loginFragment = new LoginFragment();
        regFragment = new RegFragment();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onTabChange(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Serves the two fragment instances held by the activity instead of creating new ones;
     * position 0 gives login, and any other position gives registration.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position==0)  {
                return loginFragment;
            } else {
                return regFragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs indexed 0 and 1.
            return 2;
        }
    }
}
