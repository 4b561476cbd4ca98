package com.melberel.project.ui.fragment;

import com.melberel.project.base.BaseFragment;

public class MineFragment extends BaseFragment {
}
