package com.melberel.project.widget;

/**
 * What a paged list tells and asks while ViewPageTracker follows its scrolling.
 */
public interface OnPageListener {
    void onScrollY(float scrollY);

    void onPageStart(int page);

    boolean isRequesting();

    void onChildVisible(int firstVisibleItem);
}
