/*
 * Builds one TopMenu tab and one ListView with an empty TeacherAdapter for each subject in the
 * "columns" extra, and the pager pages through those lists. Whether a page is chosen by swiping or
 * by tapping its tab, showSubject marks the tab, records the index in current and fetches that
 * subject's teachers. The reply is put into the list at current. Booking reads the teacher from
 * the same current page and shows the server's answer in a toast.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.EduCommonResult;
import com.melberel.project.app.bean.Teacher;
import com.melberel.project.app.bean.TeacherSubject;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.adapter.TeacherAdapter;
import com.melberel.project.views.TopMenu;

import java.util.ArrayList;

/**
 * The teacher pool: one tab per subject of the "columns" extra, each listing that subject's
 * teachers. A teacher that can be booked is booked from its row.
 */
public class TeachersActivity extends BaseTitleActivity implements TeacherAdapter.OnOrderListener {
    private ViewPager mViewPager;
    private LinearLayout mMenuContainer;
    private ArrayList<TopMenu> mMenuList = new ArrayList<TopMenu>();
    private ArrayList<TeacherSubject> subjects = new ArrayList<TeacherSubject>();
    private ArrayList<ListView> pages = new ArrayList<ListView>();
    /**
     * Index of the last page chosen. OnApiTeachers and order both read it to find the list they
     * work on.
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getIntent().getStringExtra("channelName"));
        // The extra must be present and hold TeacherSubjects. The code after it also relies on
        // initContentView having run during super.onCreate, since mMenuContainer and mViewPager
        // are set only there.
        subjects = (ArrayList<TeacherSubject>) getIntent().getSerializableExtra("columns");
        for (int i = 0; i < subjects.size(); i++) {
            TopMenu menu = new TopMenu(getApplicationContext());
            // The tag holds the page index, so one shared click listener knows which page to show.
            menu.setTag(i);
            menu.setLocationStyle();
            menu.setMenuText(subjects.get(i).subjectName);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((int) v.getTag());
                }
            });
            mMenuList.add(menu);
            mMenuContainer.addView(menu);
            ListView listView = new ListView(this);
            TeacherAdapter adapter = new TeacherAdapter(this);
            // Each list starts empty until its subject's reply arrives.
            adapter.setDataSource(new ArrayList<Teacher>());
            adapter.setOnOrderListener(this);
            listView.setAdapter(adapter);
            pages.add(listView);
        }
        // The pager adapter was set while pages was empty, so it has to be told about the new
        // count.
        mViewPager.getAdapter().notifyDataSetChanged();
        // Setting an adapter doesn't call onPageSelected for the first page, so page 0 is loaded
        // by hand.
        showSubject(0);
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_category_location, null);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mMenuContainer = (LinearLayout) view.findViewById(R.id.main_fragment_sub_menu_container);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ListView is added again each time a page is built, so a page keeps its
                // adapter and rows after it was destroyed. isViewFromObject matches on that same
                // view.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed only from the container and stays in pages for reuse.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSubject(position);
            }
        });
        return view;
    }

    private void showSubject(int position) {
        current = position;
        for (int i = 0; i < mMenuList.size(); i++) {
            mMenuList.get(i).setActive(i == position);
        }
        // Teachers are fetched again on each selection, even for a page already filled.
        Api.getTeachers(subjects.get(position).subjectId, Teacher.class, mApiHandler, "OnApiTeachers");
    }

    /**
     * Called through mApiHandler by the name given in showSubject. Any status but 1 leaves the
     * list unchanged.
     */
    public void OnApiTeachers(Message msg) {
        if (msg.arg1 == 1) {
            TeacherAdapter adapter = (TeacherAdapter) pages.get(current).getAdapter();
            adapter.setDataSource((ArrayList<Teacher>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void order(int position) {
        // position is the row within the current page's adapter, so the booked teacher comes from
        // the page in view.
        Teacher teacher = (Teacher) pages.get(current).getAdapter().getItem(position);
        Api.bookTeacher(teacher.id, EduCommonResult.class, mApiHandler, "OnApiBook");
    }

    public void OnApiBook(Message msg) {
        if (msg.arg1 == 1) {
            EduCommonResult result = (EduCommonResult) msg.obj;
            // On success a fixed confirmation is shown. Otherwise the toast shows the server's own
            // message.
            Toast.makeText(this, result.success ? "预约成功" : result.message, Toast.LENGTH_SHORT).show();
        }
    }
}
