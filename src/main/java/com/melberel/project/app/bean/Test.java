/*
 * Record of one of a user's tests. parserJSON returns data.myTestList mapped by field name when
 * success is true, and an empty list otherwise or on any error.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Test implements Serializable {

	public int id;// 关联id,
	public int type;// 类型（1-练习，2-考中考，3-模拟考试),
	public int subjectId;// 科目id,
	public String subjectName;// 科目名（subjectId为空时）,
	
	public int userId;//用户id,
	public String username;//用户昵称,
	/**
	 * Declared as a float, so fractional marks in the response are kept.
	 */
	public float score;//得分,
	public int limitTime;//时长（考试需要）,
	public String startTime;//开始时间（格式：2015-09-01 08:00:00）,
	public String name;//自拟名称,
	

	public static ArrayList<Test> parserJSON(String res) {
		ArrayList<Test> items = new ArrayList<Test>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONObject("data").optJSONArray("myTestList").toString();
				items = (ArrayList<Test>) JSON.parseArray(resposeStr, Test.class);
			}
		} catch (Exception e) {
			items = new ArrayList<Test>();
		}
		return items;
	}
}
