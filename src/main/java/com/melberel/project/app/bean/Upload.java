/*
 * Upload reply: a status flag, a message, and a body holding the upload path.
 */
package com.melberel.project.app.bean;

public class Upload {
	public boolean status;
	public String message;
	public Body body;

public static class Body {

	public String uploadPath;
}
}
