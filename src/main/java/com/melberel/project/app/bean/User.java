package com.melberel.project.app.bean;

import java.io.Serializable;

/**
 * Only the nested UserInfo is Serializable; the wrapper with status and message is not.
 */
public class User {

	public String status;
	public String message;

	public UserInfo body;

	public static class UserInfo implements Serializable {
		public int id;	//用户id,
		public String username;//用户名,
		public String userImg;//头像【是否需要】
		public String realname;//用户姓名,
		public String nickName;//昵称,
		public String email;//邮箱,
		public boolean gender;//性别,
		public String idcard;//身份证,
		public String mobile;//电话,
		public String birthday;//生日,
		public int isPartyMember;//是否是党员（0：否，1：是）{009以上可见}
	}
}
