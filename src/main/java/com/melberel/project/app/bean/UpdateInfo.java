package com.melberel.project.app.bean;

/**
 * Update check answer; the result codes are listed below the fields.
 */
public class UpdateInfo {

	public int result;
	public String url;
	
	/*result :
	0:已是最新版本
	1:有新版本
	2:忽略版本*/
}
