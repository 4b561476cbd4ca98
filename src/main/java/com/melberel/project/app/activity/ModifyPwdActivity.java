/*
 * Password change screen. The button checks that the two new-password fields match, then posts the
 * stored login name, the old password and the new one as a form-encoded body with Api.modifyPwd.
 * onModify handles the reply.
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
import com.melberel.project.utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText mOrigin;
    private EditText mNew;
    private EditText mRepeat;
    private Button mOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("修改密码");
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.modify_pwd_layout, null);
        mOrigin = (EditText) view.findViewById(R.id.login_password_edittext);
        mNew = (EditText) view.findViewById(R.id.login_password_confirm_edittext1);
        mRepeat = (EditText) view.findViewById(R.id.login_password_confirm_edittext);
        mOk = (Button) view.findViewById(R.id.reg_reg_btn);
        mOk.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String origin = mOrigin.getText().toString();
        String newPwd = mNew.getText().toString();
        String repeat = mRepeat.getText().toString();
        // A mismatch stops here with a toast; no field is checked for emptiness, so matching empty
        // passwords are sent.
        if (!newPwd.equals(repeat)) {
            Toast.makeText(this, "新密码输入不一致", Toast.LENGTH_LONG).show();
            return;
        }
        // The user name comes from the SharedPrefUtils key "login_username", or "" when nothing is
        // stored; repeat equals newPwd at this point, so either could be sent.
        Api.modifyPwd("username=" + encode(SharedPrefUtils.getString("login_username", "")) + "&origPwd=" + encode(origin)
                + "&newPwd=" + encode(repeat), CommonStatus.class, mApiHandler, "onModify");
    }

    /**
     * Percent-encodes in UTF-8, e.g. "p&w" becomes "p%26w", so a password containing & or = stays
     * one value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onModify(Message msg) {
        // Only an arg1 of 1 with message "success" closes the screen; any other reply leaves it
        // open without a message.
        if (msg.arg1 ==1 && ((CommonStatus) msg.obj).message.equals("success")) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
