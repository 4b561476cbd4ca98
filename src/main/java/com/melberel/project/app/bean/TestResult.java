/*
 * Result of a finished test: its questions, its Test record, and the user's answers kept as raw
 * JSON text. All three are read from the data object in that order.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TestResult implements Serializable {
	public ArrayList<Exam.Question> myTestQuestions = new ArrayList<Exam.Question>();
	public Test myTest = null;
	public String userAns = null;
	
	public static TestResult parserJSON(String res) {
		TestResult item = new TestResult();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONObject("data").optJSONArray("myTestQuestions").toString();
				item.myTestQuestions = (ArrayList<Exam.Question>) JSON.parseArray(resposeStr, Exam.Question.class);
				resposeStr = json.optJSONObject("data").optJSONObject("myTest").toString();
				item.myTest = JSON.parseObject(resposeStr, Test.class);
				resposeStr = json.optJSONObject("data").optJSONObject("userAns").toString();
				item.userAns = resposeStr;
			}
		} catch (Exception e) {
			// If any of the three keys is missing, the whole result is discarded, so a partly
			// filled result is never returned.
			item = new TestResult();
		}
		return item;
	}
}
