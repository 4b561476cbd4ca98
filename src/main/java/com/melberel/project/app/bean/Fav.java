/*
 * Favourites response: status, message and a body of News items that starts empty.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/** 收藏 */
public class Fav {
    public String status;
    public String message;
    public ArrayList<News> body = new ArrayList<News>();
}
