/*
 * Feedback screen. The button reads the text box and refuses empty input with a toast. Otherwise
 * it posts the text through Api.fadeback, whose reply comes back to onApiCommentResult by the name
 * passed with mApiHandler.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.base.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity {

    private EditText editText;
    private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("意见反馈");
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        editText = (EditText)view.findViewById(R.id.feedback_edittext);
        commitBtn = (Button)view.findViewById(R.id.feedback_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        return view;
    }

    private void commit() {
        String msg = editText.getText().toString();
        // TextUtils.isEmpty is true for a zero-length string, so an empty box stops here and no
        // request is sent; whitespace-only text still goes through.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this,"输入不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        Api.fadeback(msg, CommonStatus.class, mApiHandler, "onApiCommentResult");
    }

    public void onApiCommentResult(Message msg) {
        // Only an arg1 of 1 is acted on; any other reply leaves the screen open with no message.
        if (msg.arg1 == 1) {
            if ("success".equals(((CommonStatus) msg.obj).message)) {
                Toast.makeText(this,"反馈成功，感谢您的支持",Toast.LENGTH_LONG).show();
            }
            // The screen closes for every arg1 of 1 reply, even when message is not "success"; the
            // thanks toast shows only for "success".
            finish();
        }
    }
}
