/*
 * Bundles a teacher, the courses they taught with ratings, and their rates, all parsed from one
 * response's data object. Each part is optional: a missing key keeps the default, so the lists
 * stay empty and teacher stays null.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherBookInfo implements Serializable {
	public ArrayList<Course> techedCoursesWitdRate = new ArrayList<Course>();
	public ArrayList<Rate> rates = new ArrayList<Rate>();
	public Teacher teacher;

	public static TeacherBookInfo parserJSON(String res) {
		TeacherBookInfo item = new TeacherBookInfo();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				JSONArray resposeCourse = json.optJSONObject("data").optJSONArray(
						"techedCoursesWitdRate");
				// optJSONArray gives null when the key is absent or is not an array.
				if (resposeCourse != null) {
					item.techedCoursesWitdRate = (ArrayList<Course>) JSON.parseArray(resposeCourse.toString(),
							Course.class);
				}
				JSONObject resposeTeacher = json.getJSONObject("data").optJSONObject("teacher");
				if (resposeTeacher != null) {
					item.teacher = JSON.parseObject(resposeTeacher.toString(), Teacher.class);
				}
				JSONArray resposeRate = json.optJSONObject("data").optJSONArray("rates");
				if (resposeRate != null) {
					item.rates = (ArrayList<Rate>) JSON.parseArray(resposeRate.toString(), Rate.class);
				}
			}
		} catch (Exception e) {
			// Any failure drops parts already parsed and returns a fresh instance with empty lists
			// and a null teacher.
			item = new TeacherBookInfo();
		}
		return item;
	}
}
