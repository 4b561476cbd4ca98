package com.melberel.project.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseFragment;

import java.util.ArrayList;

/**
 * Four menu tabs paired with four ChannelFragment pages by index.
 */
public class FunctionFragment extends BaseFragment {

    protected ViewPager mViewPager = null;
    /**
     * Index i here matches mMenu index i and funcPage i.
     */
    public ArrayList<ChannelFragment> fragments = new ArrayList<ChannelFragment>();
    private MyFragmentAdapter myFragmentAdapter = null;
    private ArrayList<TextView> mMenu = new ArrayList<TextView>();
    public FunctionFragment() {
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_category_location_new, null);
        mMenu.add((TextView)view.findViewById(R.id.func_edu));
        mMenu.add((TextView)view.findViewById(R.id.func_service));
        mMenu.add((TextView)view.findViewById(R.id.func_hudong));
        mMenu.add((TextView)view.findViewById(R.id.func_xuexi));

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // A limit of 40 is well above the four pages, so every page stays attached while
        // switching.
        mViewPager.setOffscreenPageLimit(40);

        myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myFragmentAdapter);

        onApiChannelMenusUpdate();
        return view;
    }

    /**
     * 初始化ui menus
     */
    private void initMenus() {
        // mMenu and fragments are only ever appended to. This must run once per instance, or the
        // pager gets duplicate pages and the indices stop lining up.
        int menuSize = mMenu.size();
        for (int i = 0; i < menuSize; i++) {
            mMenu.get(i).setOnClickListener(menuOnClickListener);
            // The tag holds the index that menuOnClickListener reads back.
            mMenu.get(i).setTag(i);

            ChannelFragment fragment = new ChannelFragment();
            fragment.setFuncPage(i);
            fragments.add(fragment);
        }
    }

    /**
     * 更新菜单的焦点状态
     *
     * @param activePosition
     */
    private void updateMenuActiveState(int activePosition) {
        for (int i = 0; i < mMenu.size(); i++) {
            if (activePosition == i) {
                mMenu.get(i).setTextColor(Color.RED);
            } else {
                mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
            }
        }
    }

    public void onApiChannelMenusUpdate() {
        initMenus();
        updateMenuActiveState(0);
        // The adapter's count reads fragments.size(), so it is notified only after initMenus has
        // filled the list.
        myFragmentAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
        // Selecting page 0 while the pager is already at 0 does not call onPageSelected, so the
        // first page is loaded here directly.
        fragments.get(0).updateData();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateMenuActiveState(position);
            // updateData runs on every selection, including when a page is revisited.
            fragments.get(position).updateData();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            updateMenuActiveState(pos);
            // This also fires onPageSelected, which repeats the highlight and calls the page's
            // updateData.
            mViewPager.setCurrentItem(pos);//切换到对应页
        }
    };

    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
