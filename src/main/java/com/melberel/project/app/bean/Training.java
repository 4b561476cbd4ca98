package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Training implements Serializable {

	public int courseId;// 课程编号 int
	public int subjectId;// 科目id int
	public int teacherId;// 老师id int
	public int status;// 开课状态(1 开课 0未开课) int
	public int createUserId;// 创建人id(-1为系统) int
	public String createTime;// 创建时间 datetime
	public String deadline;// 截止到 datetime
	public int deleted;// 删除标记(0 存在 1删除) int
	public String courseTitle;// 课程标题 string
	public String courseIntroduction;// 课程介绍 string
	public String tableUrL;// 详情页测看
	public String tableUrLAsFull;
	
	/**
	 * Returns an empty list, never null.
	 */
	public static ArrayList<Training> parserJSON(String res) {
		ArrayList<Training> items = new ArrayList<Training>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				// data is the array itself here, not an object; missing or non-array data gives an
				// empty list.
				String resposeStr = json.optJSONArray("data").toString();
				items = (ArrayList<Training>) JSON.parseArray(resposeStr, Training.class);
			}
		} catch (Exception e) {
			items = new ArrayList<Training>();
		}
		return items;
	}
}
