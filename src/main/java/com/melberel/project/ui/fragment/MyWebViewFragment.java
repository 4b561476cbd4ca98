package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melberel.project.base.BaseFragment;

/**
 * A column's text page. The text may be set before the view exists; it is shown once it does.
 */
public class MyWebViewFragment extends BaseFragment {
    private String txt = "";
    private WebView mWebview;

    public void setTxt(String txt) {
        this.txt = txt;
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebview = new WebView(getActivity());
        setTxt(txt);
        return mWebview;
    }
}
