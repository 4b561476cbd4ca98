/*
 * A bottom-bar button that inflates an icon and a label, fills them from the text and image XML
 * attributes, and marks both selected together when active.
 */
package com.melberel.project.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icoolosft.project.demo.R;

public class BottomButton extends RelativeLayout {
    private ImageView mTitleIcon;
    private TextView mTitleView;


    /**
     * Only the attribute constructor exists, so the view is set up from XML attributes.
     */
    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.main_bottom_button, this);
        mTitleView = (TextView) findViewById(R.id.main_bar_bottom_text);
        mTitleIcon = (ImageView) findViewById(R.id.main_bar_bottom_icon);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BottomButton);
        String title = ta.getString(R.styleable.BottomButton_text);
        Integer bottonIcon = ta.getResourceId(R.styleable.BottomButton_image, -1);

        mTitleView.setText(title);
        mTitleIcon.setBackgroundResource(bottonIcon);


        // The TypedArray is recycled only after both values have been read.
        ta.recycle();
    }

    public void setActive(boolean active) {
        mTitleIcon.setSelected(active);
        mTitleView.setSelected(active);
    }
}
