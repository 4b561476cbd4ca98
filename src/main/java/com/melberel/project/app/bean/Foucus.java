/*
 * Response with a message and a body of News items that starts empty.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/** 轮播图 */
public class Foucus {
	public String message;
	public ArrayList<News> body = new ArrayList<News>();
}
