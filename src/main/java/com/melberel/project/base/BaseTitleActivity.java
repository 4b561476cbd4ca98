/*
 * Abstract activity that wraps a subclass-built content view in a shared frame: a title bar that
 * shows either a text title or a two-tab switcher, a back button, an optional menu icon and a
 * video container. onCreate inflates the frame, binds its views, then asks initContentView for the
 * body, so the setters work only after that. Tab clicks mark the tab selected and report its index
 * to the registered OnMainTabChangeListener. API results arrive on mApiHandler and are routed by
 * reflection to the method named in each message.
 */
package com.melberel.project.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.utils.UserManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseTitleActivity extends AppCompatActivity {
    private TextView mTitleView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private ImageView mMenuView;
    private ImageView mBackView;
    private LinearLayout mMainTabContainer;
    /**
     * Tab clicks call this directly, so it has to be set before showTabContainer makes the tabs
     * reachable.
     */
    private OnMainTabChangeListener onMainTabChangeListener = null;

    /**
     * Receives 0 for the left (main_tab_login) tab and 1 for the right (main_tab_reg) tab.
     */
    public interface OnMainTabChangeListener {
        void onTabChange(int index);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab is restyled before the listener hears of it.
            switch (v.getId()) {
                case R.id.main_tab_login:
                    setCurrentTab(0);
                    onMainTabChangeListener.onTabChange(0);
                    break;
                case R.id.main_tab_reg:
                    setCurrentTab(1);
                    onMainTabChangeListener.onTabChange(1);
                    break;
            }
        }
    };
    protected FrameLayout mContentLayout;
    protected FrameLayout mVideoContainer;

    /**
     * Called once, late in onCreate after the frame exists. Returning null leaves the content area
     * empty.
     */
    protected abstract View initContentView();

    protected Handler mApiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleApiMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens make their fragments afresh on each create, so none of the old ones is
        // restored to stand in their place.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Follows requestWindowFeature, which must come before the content is set.
        setContentView(R.layout.activity_base_title);
        mTitleView = (TextView) findViewById(R.id.main_title_text);
        mMenuView = (ImageView) findViewById(R.id.main_title_menu);
        mBackView = (ImageView) findViewById(R.id.back);
        mVideoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        mMainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        mLeftBtn = (TextView) findViewById(R.id.main_tab_login);
        mRightBtn = (TextView) findViewById(R.id.main_tab_reg);
        mLeftBtn.setOnClickListener(onClickListener);
        mRightBtn.setOnClickListener(onClickListener);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContentLayout = (FrameLayout) findViewById(R.id.main_content_container);
        // Built after every frame view is bound, so the subclass may call the title setters from
        // here.
        View contentView = initContentView();
        if (contentView != null) {
            mContentLayout.addView(contentView);
        }
    }

    /**
     * Title text and tab container replace each other; setScreenTitle does the reverse.
     */
    public void showTabContainer() {
        mTitleView.setVisibility(View.GONE);
        mMainTabContainer.setVisibility(View.VISIBLE);
    }
    public void setScreenTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        mMainTabContainer.setVisibility(View.GONE);
    }

    /**
     * Any value other than 0 selects the right tab, e.g. 1 or 7. The deselected button gets a
     * transparent background and the selected one its highlight drawable.
     */
    public void setCurrentTab(int tab) {
        if (tab == 0) {
            mLeftBtn.setSelected(true);
            mRightBtn.setSelected(false);
            mRightBtn.setBackgroundColor(Color.parseColor("#00000000"));
            mLeftBtn.setBackgroundResource(R.drawable.main_tab_btn_login_selected);
        } else {
            mLeftBtn.setSelected(false);
            mRightBtn.setSelected(true);
            mLeftBtn.setBackgroundColor(Color.parseColor("#00000000"));
            mRightBtn.setBackgroundResource(R.drawable.main_tab_btn_reg_selected);
        }
    }

    /**
     * Makes the menu icon visible and sets its image; resId must name a drawable.
     */
    public void setMenu(int resId) {
        mMenuView.setVisibility(View.VISIBLE);
        mMenuView.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * Returned so callers can attach their own click handling.
     */
    public ImageView getMenu() {
        return mMenuView;
    }

    public void setOnMainTabChangeListener(OnMainTabChangeListener listener) {
        onMainTabChangeListener = listener;
    }

    /**
     * As in BaseActivity, arg1 -4 tells the user and clears the stored login.
     */
    private void handleApiMessage(Message msg) {
        // invoke the callback method named in the message on this activity
        String cb = msg.getData().getString("callback");
        try {
            // The lookup runs on the runtime class, so the public callback may be declared in the
            // subclass.
            Method m = this.getClass().getMethod(cb, Message.class);
            m.invoke(this, msg);
            if (msg.arg1 == -2) {
                Toast.makeText(this, "网络链接错误", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == -4) {
                Toast.makeText(this, "登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                UserManager.clearLoginInfo();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
