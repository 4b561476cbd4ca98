/*
 * Shows one training course passed in through the launching Intent and lets the user open its
 * related pages. onCreate reads the Training extra and fills the views that initContentView bound.
 * Two of the three clickable rows send a summary request, and the third opens IdeaActivity
 * directly. The reply arrives in OnApiUpdateSummary, which opens TrainingWebView with the first
 * result and the type of the row that was clicked.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.Summary;
import com.melberel.project.app.bean.Training;
import com.melberel.project.base.BaseTitleActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingDetailsActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Read once from the "training" extra in onCreate and dereferenced everywhere else, so the
     * launching Intent must supply it.
     */
    private Training training;

    private RelativeLayout mSummary, mPic, mIdea;
    private LinearLayout mBookContainer, mEndContainer;
    private TextView mStatus, mTitle, mContent;

    /**
     * Written just before each summary request and read back when the reply arrives, so the reply
     * is tagged with whichever row was clicked last.
     */
    private int clickType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("");

        training = (Training) getIntent().getSerializableExtra("training");
        // Writes straight into the views bound by initContentView, so those must already exist.
        updateInfo();

    }

    @Override
    protected View initContentView() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_training_info, null);
        mStatus = (TextView) view.findViewById(R.id.training_status);
        mTitle = (TextView) view.findViewById(R.id.training_title);
        mContent = (TextView) view.findViewById(R.id.training_content);
        mBookContainer = (LinearLayout) view.findViewById(R.id.training_book_container);
        mEndContainer = (LinearLayout) view.findViewById(R.id.training_end_container);

        mSummary = (RelativeLayout) view.findViewById(R.id.training_summary);
        mPic = (RelativeLayout) view.findViewById(R.id.training_pic);
        mIdea = (RelativeLayout) view.findViewById(R.id.training_idea);
        mSummary.setOnClickListener(this);
        mPic.setOnClickListener(this);
        mIdea.setOnClickListener(this);
        return view;
    }

    private void updateInfo() {
        // Status 2 shows the ended label in dark grey and hides the booking block. Any other value
        // shows the in-progress label and hides the end block, so one container is hidden in each
        // case.
        if (training.status == 2) {
            mStatus.setTextColor(Color.parseColor("#404040"));
            mStatus.setText("【已结束】");
            mBookContainer.setVisibility(View.GONE);
        } else {
            mStatus.setText("【进行中】");
            mEndContainer.setVisibility(View.GONE);
        }

        mTitle.setText(training.courseTitle);
        mContent.setText(Html.fromHtml(training.courseIntroduction));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mPic)) {
            // The picture row asks for type 1 and the summary row for type 2. Both send the reply
            // to the same callback, named as a string.
            clickType = 1;
            Api.getTrainingSummary(training.courseId, clickType, Summary.class, mApiHandler, "OnApiUpdateSummary");

        } else if (v.equals(mSummary)) {
            clickType = 2;
            Api.getTrainingSummary(training.courseId, clickType, Summary.class, mApiHandler, "OnApiUpdateSummary");

        } else if (v.equals(mIdea)) {
            Intent intent = new Intent(this, IdeaActivity.class);
            intent.putExtra("courseId", training.courseId);
            startActivity(intent);
        }
    }

    /**
     * Only arg1 of 1 is handled, and other values are ignored. The reply object is cast to a
     * Summary list, and only its first item is passed on, together with clickType. onClick refers
     * to this method by its name as a string, so renaming it means changing those strings too.
     */
    @SuppressWarnings("unchecked")
    public void OnApiUpdateSummary(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<Summary> data = (ArrayList<Summary>) msg.obj;
            // An empty list means the course has no such page yet.
            if (data.isEmpty()) return;
            Intent intent = new Intent(this, TrainingWebView.class);
            intent.putExtra("type", clickType);
            intent.putExtra("summary", (Serializable) data.get(0));
            startActivity(intent);
        }
    }
}
