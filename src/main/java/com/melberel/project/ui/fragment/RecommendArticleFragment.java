package com.melberel.project.ui.fragment;

import com.melberel.project.base.BaseFragment;

public class RecommendArticleFragment extends BaseFragment {
}
