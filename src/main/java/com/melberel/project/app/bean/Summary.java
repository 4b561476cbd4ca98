/*
 * Maps one summary entry and parses a response whose data is itself the array of entries, taken
 * only when success is true.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Summary implements Serializable{
	public String title;
	public String author;
	public String createTime;
	public String txt;
	
	public static ArrayList<Summary> parserJSON(String res) {
		ArrayList<Summary> items = new ArrayList<Summary>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONArray("data").toString();
				items = (ArrayList<Summary>) JSON.parseArray(resposeStr, Summary.class);
			}
		} catch (Exception e) {
			// Also reached when data is absent or is not an array, giving an empty list.
			items = new ArrayList<Summary>();
		}
		return items;
	}
}
