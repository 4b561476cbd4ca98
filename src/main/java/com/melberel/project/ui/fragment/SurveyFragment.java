package com.melberel.project.ui.fragment;

import com.melberel.project.base.BaseFragment;

public class SurveyFragment extends BaseFragment {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
