/*
 * Login response: status and message strings, and a body carrying the user's names, session key
 * and image.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

/** 用户登录 */
public class Login implements Serializable {
    public String status;
    public String message;
    public Body body;

    public static class Body implements Serializable {
        public String username;
        public String nickName;
        public String sessionKey;
        public String userImg;
    }
}
