/*
 * A top tab item with a label, an underline and an optional add button. setActive selects the
 * label and toggles the underline. The other two methods change margins for alternate placements.
 */
package com.melberel.project.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.MyApplication;
import com.melberel.project.utils.DensityUtil;

public class TopMenu extends LinearLayout {

    private TextView mMenuText = null;
    private View mLineView = null;
    private TextView mMenuAdd = null;
    private LinearLayout mTextContainer = null;


    /**
     * Both constructors run init, so the view works when built in code and when inflated from XML.
     */
    public TopMenu(Context context) {
        super(context);
        init(context);
    }

    public TopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.top_menu_layout, this);
        mMenuText = (TextView) findViewById(R.id.top_menu_text);
        mLineView = findViewById(R.id.top_menu_line);
        mMenuAdd = (TextView) findViewById(R.id.top_menu_add);
        mTextContainer = (LinearLayout) findViewById(R.id.top_menu_text_container);
    }

    public void setMenuText(String text) {
        mMenuText.setText(text);
    }

    /**
     * 显示topmenu的加号按钮，并调整下划线边距
     */
    public void showMenuAdd(View.OnClickListener mOnClickListener) {
        mMenuAdd.setVisibility(VISIBLE);
        mMenuAdd.setOnClickListener(mOnClickListener);
        // The cast assumes the underline sits in a RelativeLayout. Its margins become top 5 and
        // right 10, each passed through DensityUtil.dip2px.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mLineView.getLayoutParams();
        rl.setMargins(0, DensityUtil.dip2px(MyApplication.sContext, 5), DensityUtil.dip2px(MyApplication.sContext, 10), 0); // l t r b
        mLineView.setLayoutParams(rl);
    }

    /**
     * 设置上方menu文字区域的边距
     */
    public void setLocationStyle() {
        // The text container's parent must also be a RelativeLayout. Its margins become 8 left, 12
        // top, 8 right and 0 bottom.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mTextContainer.getLayoutParams();
        rl.setMargins(DensityUtil.dip2px(MyApplication.sContext, 8), DensityUtil.dip2px(MyApplication.sContext, 12), DensityUtil.dip2px(MyApplication.sContext, 8), 0); // l t r b
        mTextContainer.setLayoutParams(rl);
    }

    public void setActive(boolean active) {
        this.mMenuText.setSelected(active);
        if (active) {
            this.mLineView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the underline's space, so the tab's height does not change between
            // states.
            this.mLineView.setVisibility(INVISIBLE);
        }
    }
}
