/*
 * Home screen with three bottom buttons that switch among three fragments sharing one container, a
 * search field that opens the search screen, and an update check. Fragments are created on first
 * use and added to the manager once, then only shown or hidden. lastFrg tracks the visible
 * fragment and currentIndex the selected button. The update check is answered through the
 * inherited reflective handler, which calls onApiUpdateInfo and prompts at most once per calendar
 * day.
 */
package com.melberel.project.demo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.SearchActivity;
import com.melberel.project.app.bean.UpdateInfo;
import com.melberel.project.base.BaseActivity;
import com.melberel.project.ui.fragment.FunctionFragment;
import com.melberel.project.ui.fragment.MainFragment;
import com.melberel.project.ui.fragment.MineFragment;
import com.melberel.project.utils.SharedPrefUtils;
import com.melberel.project.views.BottomButton;
import com.melberel.project.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Slot i holds the BottomButton at child position i of main_buttons. setPosition touches all
     * three slots, so each must be filled.
     */
    private BottomButton[] mBottomButtons = new BottomButton[3];
    private MainFragment mMainFragment = null;
    private MineFragment mMineFragment = null;
    private FunctionFragment mFunctionFragment = null;
    private Fragment lastFrg = null;
    private int currentIndex = 0;

    private RelativeLayout base;
    private RelativeLayout mainTitleContainer;
    private TextView mainTitle;
    private ImageView danghuiImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        base = (RelativeLayout) findViewById(R.id.base);
        mainTitleContainer = (RelativeLayout) findViewById(R.id.main_screen_container);
        danghuiImage = (ImageView) findViewById(R.id.danghui);

        EditText searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout container = (LinearLayout) findViewById(R.id.main_buttons);
        // Using the child index as the array index means the BottomButtons must sit at positions 0
        // to 2; a BottomButton at position 3 would overflow the array.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BottomButton) {
                mBottomButtons[i] = (BottomButton) container.getChildAt(i);
                // The tag carries the index, so one listener shape serves every button.
                mBottomButtons[i].setTag(i);
                mBottomButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        if (index != currentIndex) {
                            setPosition(index);
                        }
                    }
                });
            }
        }
        // The callback is named as a string, so onApiUpdateInfo has to stay public with a single
        // Message parameter.
        Api.getUpdate(UpdateInfo.class, mApiHandler, "onApiUpdateInfo");
        // Runs after the buttons are gathered, since setPosition calls setActive on each slot.
        setPosition(0);
    }

    public void setPosition(int position) {
        currentIndex = position;
        for (int i = 0; i < mBottomButtons.length; i++) {
            if (i == position) {
                mBottomButtons[i].setActive(true);
            } else {
                mBottomButtons[i].setActive(false);
            }
        }

        replaceFragment(position);
    }

    /**
     * Besides returning the lazily built fragment, this sets the page background and title bar for
     * the tab. Tabs 0 and 1 get white with the title shown; tab 2 gets a color resource with the
     * title hidden. Any other index changes nothing and yields null.
     */
    private Fragment getFragment(int index) {
        if (index == 0) {
            if (mMainFragment == null) {
                mMainFragment = new MainFragment();
            }
            base.setBackgroundColor(Color.WHITE);
            mainTitleContainer.setVisibility(View.VISIBLE);
            return mMainFragment;
        } else if (index == 1) {
            if (mFunctionFragment == null) {
                mFunctionFragment = new FunctionFragment();
            }
            base.setBackgroundColor(Color.WHITE);
            mainTitleContainer.setVisibility(View.VISIBLE);
            return mFunctionFragment;
        } else if (index == 2) {
            if (mMineFragment == null) {
                mMineFragment = new MineFragment();
            }
            mainTitleContainer.setVisibility(View.INVISIBLE);
            base.setBackgroundColor(getResources().getColor(R.color.app_buton_text_selected_color));
            return mMineFragment;
        }
        return null;
    }

    private void replaceFragment(int index) {
        Fragment fragment = getFragment(index);
        List<Fragment> frgs = getSupportFragmentManager().getFragments();
        // The fragment is added only if the manager does not already hold it; a null list counts
        // as not held.
        boolean add = !(frgs != null && frgs.contains(fragment));
        if (add) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
        // Skipped on the first call, when only the add happens. show and hide do not pause or
        // resume fragments, so this does it by hand, leaving a freshly added fragment to its
        // normal startup. For tabs 0, 2, 0: the second switch adds MineFragment and pauses
        // MainFragment; the third shows MainFragment, pauses MineFragment and resumes
        // MainFragment.
        if (lastFrg != null) {
            lastFrg.onPause();
            getSupportFragmentManager().beginTransaction().show(fragment).hide(lastFrg).commit();
            if (!add) {
                fragment.onResume();
            }
        }
        lastFrg = fragment;
    }

    public void onApiUpdateInfo(Message msg) {
        // arg1 of 1 means msg.obj holds the parsed UpdateInfo. The prompt appears only when result
        // is 1, a new version.
        if (msg.arg1 == 1) {
            final UpdateInfo updateInfo = (UpdateInfo) msg.obj;
            // The local date as yyyy-MM-dd is the once-per-day key.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = dateFormat.format(new Date());
            if (updateInfo.result == 1) {
                // only prompt for the update once per day
                if (SharedPrefUtils.getString("warn_update_time", "").equals(now)) {
                    return;
                }
                final CommonDialog updateAlertDialog = new CommonDialog(this);
                updateAlertDialog.setTitle("有新的版本发布，是否升级？")
                    .setCancleBtn("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateAlertDialog.dismiss();
                        }
                    }).setOkBtn("升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateAlertDialog.dismiss();
                            // The update url is handed to any app that handles ACTION_VIEW for it.
                            Uri uri = Uri.parse(updateInfo.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                    }
                });
                updateAlertDialog.show();
                // Saved when the dialog shows, so choosing cancel still silences the prompt until
                // the date changes.
                SharedPrefUtils.setString("warn_update_time", now);
            }
        }
    }

    /**
     * Hides the danghui image, then renders the whole window in grayscale by drawing the decor
     * view on a hardware layer through a zero-saturation color filter.
     */
    public void setGrayMode() {
        danghuiImage.setVisibility(View.INVISIBLE);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(cf);
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
