/*
 * Shows the login state in its header and sends taps on its rows to other screens. onResume fills
 * the header each time the tab comes back, including after the login screen closes. Settings opens
 * for anyone. The other rows open the login screen while logged out. The info row first fetches
 * the user and opens the info screen only on a successful reply.
 */
package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.FavoriteActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.MessageCenterActivity;
import com.melberel.project.app.activity.MyInfoActivity;
import com.melberel.project.app.activity.SettingsActivity;
import com.melberel.project.app.bean.User;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.utils.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The Mine tab: the user's avatar and nickname, or the login when logged out, and the rows to the
 * user's own screens. It shows the current login each time it is shown.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        avatarView = (CircleImageView) view.findViewById(R.id.mine_avatar);
        nameView = (TextView) view.findViewById(R.id.mine_name);
        // The avatar and name have no branch of their own in onClick, so they act only when logged
        // out, when they open the login screen.
        int[] ids = {R.id.mine_avatar, R.id.mine_name, R.id.mine_info, R.id.mine_fav, R.id.mine_comment, R.id.mine_settings};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before onCreateView has set the views, and then there is nothing to
        // fill.
        if (nameView == null) {
            return;
        }
        if (UserManager.isLogin()) {
            nameView.setText(UserManager.getNickName());
            // The default image is both the placeholder and the error image, so a missing or
            // failed avatar still shows a picture.
            Glide.with(this).load(UserManager.getAvtar()).placeholder(R.mipmap.default_user_image)
                    .error(R.mipmap.default_user_image).into(avatarView);
        } else {
            nameView.setText("点击登录");
            avatarView.setImageResource(R.mipmap.default_user_image);
        }
    }

    @Override
    public void onClick(View v) {
        // Settings is checked before the login test so it opens even when logged out.
        if (v.getId() == R.id.mine_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (!UserManager.isLogin()) {
            // Logged out, every row but settings goes to the login screen, with request code 123.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 123);
        } else if (v.getId() == R.id.mine_info) {
            // The info screen is opened only after fresh user data arrives, in onApiUserInfo.
            Api.getUserInfo(User.class, mApiHandler, "onApiUserInfo");
        } else if (v.getId() == R.id.mine_fav) {
            startActivity(new Intent(getActivity(), FavoriteActivity.class));
        } else if (v.getId() == R.id.mine_comment) {
            startActivity(new Intent(getActivity(), MessageCenterActivity.class));
        }
    }

    public void onApiUserInfo(Message msg) {
        // Acts only on status 1 with message "success", and passes the user's body as the "user"
        // extra. In every other case the tap does nothing.
        if (msg.arg1 == 1 && "success".equals(((User) msg.obj).message)) {
            Intent intent = new Intent(getActivity(), MyInfoActivity.class);
            intent.putExtra("user", ((User) msg.obj).body);
            startActivity(intent);
        }
    }
}
