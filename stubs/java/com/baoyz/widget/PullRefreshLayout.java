// Stand-in for com.baoyz.pullrefreshlayout's PullRefreshLayout, which no registry serves:
// the support library's SwipeRefreshLayout under the members that the app calls.
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {
    public static final int STYLE_MATERIAL = 0;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every style draws the support library's material spinner. */
    public void setRefreshStyle(int style) {
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
