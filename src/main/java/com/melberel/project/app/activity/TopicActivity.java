package com.melberel.project.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.ui.fragment.ChannelFragment;

/**
 * A topic or a column in one ChannelFragment, set up from the extras topicId, topicName,
 * pageType, hasChild and headerUrl.
 */
public class TopicActivity extends BaseTitleActivity {
    private ChannelFragment fragment;

    @Override
    protected View initContentView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.content);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getIntent().getStringExtra("topicName"));
        fragment = new ChannelFragment();
        fragment.setChannelType(getIntent().getIntExtra("topicId", 0), getIntent().getBooleanExtra("hasChild", false), 1, "");
        fragment.setPageType(getIntent().getIntExtra("pageType", 1));
        fragment.setHeaderUrl(getIntent().getStringExtra("headerUrl"));
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }

    /**
     * The fragment's list exists from here on, so the banner that updateData asks for has a list
     * to go on; later calls load nothing again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fragment.updateData();
    }
}
