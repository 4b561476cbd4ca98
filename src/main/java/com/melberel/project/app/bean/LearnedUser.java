/*
 * Display name and image of a user who learned a course, plus a parser for lists of them.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class LearnedUser implements Serializable {

    public String showName;
    public String userImg;

    /**
     * Reads data.learnedUsers when success is true. A false flag or any exception, such as a
     * missing data object, returns an empty list.
     */
    public static ArrayList<LearnedUser> parserJSON(String data) {
        ArrayList<LearnedUser> compositeDate = new ArrayList<LearnedUser>();
        JSONObject obj;

        try {
            obj = new JSONObject(data);
            if (obj.optBoolean("success")) {
                String d = obj.optJSONObject("data").optJSONArray("learnedUsers").toString();
                compositeDate = (ArrayList<LearnedUser>) JSON.parseArray(d, LearnedUser.class);
            }

        } catch (Exception e) {
            compositeDate = new ArrayList<LearnedUser>();
        }
        return compositeDate;
    }
}
