/*
 * Minimal BaseTitleActivity subclass: its content is a single TextView, and the title is set after
 * super.onCreate, once the title bar views are bound.
 */
package com.melberel.project.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melberel.project.base.BaseTitleActivity;

public class TitleActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Title Activity");
    }

    @Override
    protected View initContentView() {
        TextView view = new TextView(this);
        view.setText("here");
        return view;
    }
}
