/*
 * Scroll listener for an AbsListView that reports the scroll offset and the first visible row to
 * an OnPageListener, and asks it for the next page when the last row is in view. The page counter
 * and the end flag are set from outside through setmPage and setPageEnd.
 */
package com.melberel.project.widget;

import android.view.View;
import android.widget.AbsListView;

// 通过getLastVisiblePosition和getCount判断是否到底
public class ViewPageTracker implements AbsListView.OnScrollListener{

    private OnPageListener onPageListener = null;
    private int mPage = 0;
    private boolean isPageEnd = false;
    private Object object = new Object();

    public ViewPageTracker(OnPageListener listener){
        onPageListener =listener;
    }


    public void setPageEnd(boolean isPageEnd) {
        this.isPageEnd = isPageEnd;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        onPageListener.onScrollY(getScrollY(view));

        onPageListener.onChildVisible(firstVisibleItem);
        // onScroll can fire many times while the last row is visible; only when isPageEnd is false
        // and isRequesting returns false is mPage advanced and passed to onPageStart, so page 0
        // becomes page 1.
        if(view.getLastVisiblePosition() == view.getCount() - 1){
            synchronized (onPageListener) {
                if (!isPageEnd) {
                    if (!onPageListener.isRequesting()) {
                        mPage++;
                        onPageListener.onPageStart(mPage);
                    }
                }
            }
        }
    }

    /**
     * Estimates the offset as if every row above had the first visible row's height: position 3,
     * height 100 and top -20 give 3*100 + 20 = 320. Returns 0 when no row is laid out.
     */
    public int getScrollY(AbsListView absListView) {
        View c = absListView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int top = - c.getTop();
        return firstVisiblePosition * c.getHeight() + top;
    }

}
