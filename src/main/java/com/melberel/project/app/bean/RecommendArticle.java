/*
 * Maps one article and parses a response into a list of them: parserJSON takes data.articleList
 * only when the success flag is true, and fastjson fills the public fields by matching names.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendArticle implements Serializable {

	public int articleId;
	public String title;
	public String author;
	public int praiseCount;
	public int commentNum;
	public String imageUrl;
	public String imageUrlAsFull;
	public int clickNum;
	public int type;
	public String summary;
	public int sort;
	public String publishTime;
	public String content;

	public static ArrayList<RecommendArticle> parserJSON(String res) {
		ArrayList<RecommendArticle> items = new ArrayList<RecommendArticle>();
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONObject("data").optJSONArray("articleList").toString();
				items = (ArrayList<RecommendArticle>) JSON.parseArray(resposeStr, RecommendArticle.class);
			}
		} catch (Exception e) {
			// A missing data or articleList throws before parsing, so any failure yields an empty
			// list.
			items = new ArrayList<RecommendArticle>();
		}
		return items;
	}
}
