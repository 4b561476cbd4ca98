/*
 * Comment list response: status, message and a body that starts empty.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/** 我的评论 */
public class MyComment {
	public String status;
	public String message;
	public ArrayList<Comment> body = new ArrayList<Comment>();
}
