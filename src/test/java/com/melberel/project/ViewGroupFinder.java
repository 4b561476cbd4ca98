package com.melberel.project;

import android.view.View;
import android.view.ViewGroup;

/** The first and second child of a plain container, where a view has no id. */
final class ViewGroupFinder {
    static View first(View group) {
        return ((ViewGroup) group).getChildAt(0);
    }

    static View second(View group) {
        return ((ViewGroup) group).getChildAt(1);
    }
}
