/*
 * Has no fields of its own and only parses responses into Course lists.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 远程教育记录
 */
public class EduRecord implements Serializable {

    /**
     * Reads data.courseList when success is true. It returns an empty list when success is false
     * or any step throws, for example when data or courseList is absent.
     */
    public static ArrayList<Course> parserJSON(String data) {
        ArrayList<Course> compositeDate = new ArrayList<Course>();

        JSONObject obj;

        try {
            obj = new JSONObject(data);
            if (obj.optBoolean("success")) {
                String d = obj.optJSONObject("data").optJSONArray("courseList").toString();
                compositeDate = (ArrayList<Course>) JSON.parseArray(d, Course.class);
            }

        } catch (Exception e) {
            compositeDate = new ArrayList<Course>();
        }
        return compositeDate;
    }
}
