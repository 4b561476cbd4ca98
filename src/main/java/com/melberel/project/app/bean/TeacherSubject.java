/*
 * Subject record and a parser that returns data.subjectList, mapped by fastjson, when success is
 * true, and an empty list otherwise.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TeacherSubject implements Serializable{
	public int subjectId;
	public int parentId;
	public String subjectName;
	public int status;
	public int sort;
	
	public static ArrayList<TeacherSubject> parserJSON(String res) {
		ArrayList<TeacherSubject> items = new ArrayList<TeacherSubject>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONObject("data").optJSONArray("subjectList").toString();
				items = (ArrayList<TeacherSubject>) JSON.parseArray(resposeStr, TeacherSubject.class);
			}
		} catch (Exception e) {
			// A missing data or subjectList throws a NullPointerException that is caught here, so
			// these cases also give an empty list.
			items = new ArrayList<TeacherSubject>();
		}
		return items;
	}
}
