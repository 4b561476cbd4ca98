/*
 * Holds one idea entry and parses lists of them.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Idea implements Serializable {

    public int checked;
    public int category;
    public String titleImg;
    public String titleImgAsFull;
    public int deleted;
    public String author;
    public String txt;
    public int sort;
    public String summary;
    public int courseId;
    public String title;
    public String createTime;
    public int experienceId;
    public int userId;

    /**
     * Unlike the similar parsers, this treats data itself as the array. It returns the mapped list
     * only when success is true. A false flag, a data value that is not an array, or any other
     * exception gives an empty list.
     */
    public static ArrayList<Idea> parserJSON(String data) {
        ArrayList<Idea> compositeDate = new ArrayList<Idea>();
        JSONObject obj;

        try {
            obj = new JSONObject(data);
            if (obj.optBoolean("success")) {
                String d = obj.optJSONArray("data").toString();
                compositeDate = (ArrayList<Idea>) JSON.parseArray(d, Idea.class);
            }

        } catch (Exception e) {
            compositeDate = new ArrayList<Idea>();
        }
        return compositeDate;
    }
}
