/*
 * Choices offered when setting up a test: the exam subjects and an int array named sizeOptions.
 * Both are mapped by fastjson straight from the data object.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TestOptions implements Serializable{
	public ArrayList<ExamSubject> examSubjectList = new ArrayList<ExamSubject>();
	public int[] sizeOptions;
	
	public static final class ExamSubject {
		public int subjectId;
		public String subjectName;
		public int parentId;
		public int status;
		public String createAt;
		public int sort;
	}
	
	public static TestOptions parserJSON(String res) {
		// Returns null both when success is false and on any exception, because the catch leaves
		// item unset.
		TestOptions item = null;
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String response = json.optJSONObject("data").toString();
				item = JSON.parseObject(response, TestOptions.class);
			}
		} catch (Exception e) {
		}
		return item;
	}
}
