/*
 * Response holding two message strings, a success flag and data with one content string.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

public class CommentNote implements Serializable {

	public String messages;
	public String message;
	public boolean success;
	public Data data;

	public static final class Data {
		public String content;
	}
}
