/*
 * Keeps the signed-in user's profile in SharedPrefUtils under login_ keys and answers whether a
 * user is signed in.
 */
package com.melberel.project.utils;

import android.text.TextUtils;

public class UserManager {

    /**
     * Also removes login_uid and login_token, which have no setters in this class.
     */
    public static void clearLoginInfo() {
        SharedPrefUtils.removeKey("login_uid");
        SharedPrefUtils.removeKey("login_username");
        SharedPrefUtils.removeKey("login_token");
        SharedPrefUtils.removeKey("login_avatar");
        SharedPrefUtils.removeKey("login_nickname");
    }

    public static boolean isLogin() {
        String username = SharedPrefUtils.getString("login_username", "");
        // A stored non-empty username alone counts as logged in; the token is not checked.
        return !TextUtils.isEmpty(username);
    }

    //----- 用户名称 -----
    public static String getUserName() {
        return SharedPrefUtils.getString("login_username", "");
    }


    //----- 用户昵称 -----
    public static String getNickName() {
        return SharedPrefUtils.getString("login_nickname", "");
    }

    //----- 获取登录token -----
    public static String getSeesionKey() {
        // Reads the login_token key.
        return SharedPrefUtils.getString("login_token", "");
    }


    //----- 用户头像 -----
    public static String getAvtar() {
        return SharedPrefUtils.getString("login_avatar", "");
    }

    public static void setAvtar(String value) {
        SharedPrefUtils.setString("login_avatar", value);
    }

    //----- 用户名称 -----
    public static void setUsername(String value) {
        SharedPrefUtils.setString("login_username", value);
    }

    //----- 用户昵称 -----
    public static void setNickname(String value) {
        SharedPrefUtils.setString("login_nickname", value);
    }
}
