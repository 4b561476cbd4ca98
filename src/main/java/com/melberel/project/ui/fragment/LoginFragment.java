package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.ForgetActivity;
import com.melberel.project.app.bean.Login;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.utils.SharedPrefUtils;

/**
 * Login form. On success it saves the session to shared preferences and finishes the host activity
 * with result code 1.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private CheckBox passwd;
    private EditText userEdit;
    private EditText passEdit;
    private Button mLoginBtn;

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);

        userEdit = (EditText) view.findViewById(R.id.login_username_edittext);
        passEdit = (EditText) view.findViewById(R.id.login_password_edittext);
        mLoginBtn = (Button) view.findViewById(R.id.login_login_btn);
        mLoginBtn.setOnClickListener(this);
        view.findViewById(R.id.login_forget_password).setOnClickListener(this);

        passwd = (CheckBox) view.findViewById(R.id.login_password_hide);
        passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                if (isChecked) {
                    passEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Every other registered click is the login button.
        if(v.getId() == R.id.login_forget_password){
            getActivity().startActivity(new Intent(getActivity(), ForgetActivity.class));
        }else {
            // Both typed values are URL-encoded, as RegFragment sends them, so '&', '=' or '+'
            // in a password stays in its field.
            String params = "username=" + Api.encode(userEdit.getText().toString()) + "&password=" + Api.encode(passEdit.getText().toString());
            // The reply is delivered to onApiLoginResult by name, so that string must match the
            // method below.
            Api.login(params, Login.class, mApiHandler, "onApiLoginResult");
        }
    }

    public void onApiLoginResult(Message msg){
        if(msg.arg1 == 1){
            Login login = (Login)msg.obj;
            // Only a message of exactly "success" counts as logged in. Any other value, or arg1
            // other than 1, leaves nothing stored.
            if("success".equals(login.message)){
                SharedPrefUtils.setString("login_username", login.body.username);
                SharedPrefUtils.setString("login_token", login.body.sessionKey);
                SharedPrefUtils.setString("login_avatar", login.body.userImg);
                SharedPrefUtils.setString("login_nickname", login.body.nickName);
                // Result code 1 is the value EduRecordFragment.onActivityResult accepts as a
                // successful login.
                getActivity().setResult(1);
                getActivity().finish();
            }else{
                Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
