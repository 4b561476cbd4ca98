/*
 * Teacher profile record, with a parser that accepts either a list response (data.teacherList) or
 * a single-teacher response (data.teacher) and returns a list in both cases. Per-teacher fields
 * come from fastjson name matching. canBook is read once from data and copied onto every parsed
 * teacher.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Teacher implements Serializable {
	public int id;
	public String name;
	public String degreeOfSatisfaction;
	public String addr;
	public String tel;
	public int isStar;
	public int courseCount;
	public String education;
	public String career;

	public String rate;
	public String rateCount;
	public String sumLessionHour;
	public String picPath;
	public String picPathAsFull;

	/**
	 * Not sent per teacher; parserJSON fills it from the shared data.canBook value.
	 */
	public boolean canBook;
	public int sort;

	public int maxCount;
	public long[] bookDates;

	public int subjectId;

	public static ArrayList<Teacher> parserJSON(String res) {
		ArrayList<Teacher> items = new ArrayList<Teacher>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				// teacherList takes priority. If both keys exist, teacher is ignored, and if
				// neither exists the list stays empty.
				if (json.optJSONObject("data").has("teacherList")) {
					String resposeStr = json.optJSONObject("data").optJSONArray("teacherList").toString();
					boolean canBook = json.optJSONObject("data").optBoolean("canBook");
					items = (ArrayList<Teacher>) JSON.parseArray(resposeStr, Teacher.class);
					for (int i = 0; i < items.size(); i++) {
						items.get(i).canBook = canBook;
					}
				} else {
					if (json.optJSONObject("data").has("teacher")) {
						String resposeStr = json.optJSONObject("data").optJSONObject("teacher").toString();
						items.add(JSON.parseObject(resposeStr, Teacher.class));
						boolean canBook = json.optJSONObject("data").optBoolean("canBook");
						for (int i = 0; i < items.size(); i++) {
							items.get(i).canBook = canBook;
						}
					}
				}
			}
		} catch (Exception e) {
			// A missing data object or a malformed element lands here and discards teachers
			// already parsed.
			items = new ArrayList<Teacher>();
		}
		return items;
	}
}
