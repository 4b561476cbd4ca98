/*
 * Message board form. Tapping the type field opens a dialog to pick a category. Submitting checks
 * category, email, title and content in that order, then posts a form-encoded body with
 * Api.commitMessage. The reply reaches onApiMessage by the name passed with mApiHandler. The
 * chosen category lives in type, shared between the dialog and the submit check.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.widget.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 留言板
 */
public class MessageBoardActivity extends BaseTitleActivity {

    private EditText mType;
    private EditText mEmail;
    private EditText mTitle;
    private EditText mContent;
    /**
     * -1 means no category has been picked yet; the dialog sets 1 or 2.
     */
    private int type = -1;
    private ArrayAdapter adapter = null;
    private CustomDialog mCustomDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("留言板");
    }

    @Override
    protected View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.message_board_layout, null);
        mType = (EditText) view.findViewById(R.id.edit_type);
        mEmail = (EditText) view.findViewById(R.id.edit_email);
        mTitle = (EditText) view.findViewById(R.id.edit_title);
        mContent = (EditText) view.findViewById(R.id.edit_content);
        return view;
    }

    /**
     * A tap on the edit_type view opens the picker; any other view passed here submits.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.edit_type) {
            showTypeDialog();
        } else {
            startCommit();
        }
    }

    private void showTypeDialog () {
        // Rebuilt on each open, so the list holds exactly the two entries added below.
        adapter = new ArrayAdapter<String>(this,R.layout.item_dialog);
        adapter.add("普通");
        adapter.add("投诉");
        mCustomDialog = new CustomDialog(this) {

            @Override
            public void initViews() {
                ListView listView = (ListView) findViewById(R.id.lv_dialog);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                         // List positions 0 and 1 map to category ids 1 and 2; e.g. tapping the
                         // second row sets type 2 and fills the field with its label.
                         type = position + 1;
                         mType.setText(type == 1 ? "普通" : "投诉");
                        closeDialog();
                    }
                });
            }
        };
        mCustomDialog.show();
    }

    public void startCommit() {
        // Each check returns at the first missing item with its own toast, so only one problem is
        // reported per tap.
        if (type == -1) {
            Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
            return;
        }
        String email = mEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_LONG).show();
            return;
        }
        String title = mTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
            return;
        }
        String content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        Api.commitMessage("ctgId=" + type + "&title=" + encode(title) + "&email=" + encode(email)
                        + "&content=" + encode(content),
                CommonStatus.class, mApiHandler, "onApiMessage");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onApiMessage(Message msg) {
        // Only an arg1 of 1 is shown to the user; success closes the form, and anything else keeps
        // the entered text for a retry.
        if (msg.arg1 == 1) {
            if ("success".equals(((CommonStatus) msg.obj).message)) {
                Toast.makeText(this, "留言成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, "留言失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }
    }

}
