/*
 * Password reset request screen. The button builds a form-encoded body from the two text fields
 * and sends it with Api.forget. The reply arrives at onApiLoginResult, named by string alongside
 * mApiHandler.
 */
package com.melberel.project.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.base.BaseTitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText userEdit;
    private EditText passEdit;
    private Button mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("忘记密码");
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_forget, null);
        userEdit = (EditText) view.findViewById(R.id.login_username_edittext);
        passEdit = (EditText) view.findViewById(R.id.login_password_edittext);
        mLoginBtn = (Button) view.findViewById(R.id.login_login_btn);
        mLoginBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String name = userEdit.getText().toString();
        String pwd = passEdit.getText().toString();
        // The body has the form username=<name>&email=<text of passEdit>, each value
        // percent-encoded so that characters such as & or = in the input cannot split the pairs;
        // neither field is checked for emptiness before sending.
        Api.forget("username=" + encode(name) + "&email=" + encode(pwd), CommonStatus.class, mApiHandler,
                "onApiLoginResult");
    }

    /**
     * URLEncoder turns a space into + and other unsafe characters into %XX of their UTF-8 bytes,
     * e.g. "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so the catch only
     * converts the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onApiLoginResult(Message msg) {
        if (msg.arg1 == 1) {
            CommonStatus status = (CommonStatus) msg.obj;
            // On "success" a confirmation shows and the screen closes; any other text is shown to
            // the user as is, and the screen stays for another try.
            if ("success".equals(status.message))
            {
                Toast.makeText(ForgetActivity.this, "发送邮件成功",
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(ForgetActivity.this, status.message,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
