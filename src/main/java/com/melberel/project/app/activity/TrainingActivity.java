package com.melberel.project.app.activity;

import android.view.View;

import com.melberel.project.base.BaseTitleActivity;

public class TrainingActivity extends BaseTitleActivity {
    @Override
    protected View initContentView() {
        return null;
    }
}
