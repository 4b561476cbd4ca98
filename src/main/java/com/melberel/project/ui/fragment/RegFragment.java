/*
 * Registers a new account from a username and a password typed twice. The click handler checks
 * that the two password fields match, then posts a form-encoded body through Api. onApiRegResult
 * reads the server's status message and, on success, switches the host LoginActivity to tab 0.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Registration form, the login screen's second tab. A new user is sent to the login tab.
 */
public class RegFragment extends BaseFragment implements View.OnClickListener {
    private EditText userEdit;
    private EditText passEdit;
    private EditText repeatEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, null);
        userEdit = (EditText) view.findViewById(R.id.login_username_edittext);
        passEdit = (EditText) view.findViewById(R.id.login_password_edittext);
        repeatEdit = (EditText) view.findViewById(R.id.login_password_confirm_edittext);
        view.findViewById(R.id.reg_reg_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A mismatch stops here with a toast, and nothing is sent.
        String password = passEdit.getText().toString();
        if (!password.equals(repeatEdit.getText().toString())) {
            Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value is URL-encoded so characters like & or = can't split the body: a password a&b
        // is sent as a%26b.
        Api.register("username=" + encode(userEdit.getText().toString()) + "&password=" + encode(password),
                CommonStatus.class, mApiHandler, "onApiRegResult");
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch only turns the checked
            // exception into an unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onApiRegResult(Message msg) {
        // Only successful replies are read; the literal message "success" means registered, and
        // any other message is shown to the user as it came.
        if (msg.arg1 == 1) {
            CommonStatus status = (CommonStatus) msg.obj;
            if ("success".equals(status.message)) {
                Toast.makeText(getContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
                ((LoginActivity) getActivity()).onTabChange(0);
            } else {
                Toast.makeText(getContext(), status.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
