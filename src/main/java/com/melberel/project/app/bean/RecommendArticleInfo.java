/*
 * Parses a single-article response: fields come from data.article, and the body text comes from
 * data.content, which sits beside the article.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendArticleInfo implements Serializable{
	public static RecommendArticle parserJSON(String res) {
		// Stays null when success is false, whereas an exception yields an empty RecommendArticle
		// instead.
		RecommendArticle item = null;
		try {
			JSONObject json = new JSONObject(res);
			if (json.optBoolean("success")) {
				String resposeStr = json.optJSONObject("data").optJSONObject("article").toString();
				item = JSON.parseObject(resposeStr, RecommendArticle.class);
				item.content = json.optJSONObject("data").optString("content");
			}
		} catch (Exception e) {
			item = new RecommendArticle();
		}
		return item;
	}
}
