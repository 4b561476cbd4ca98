/*
 * Pairs a course with its key point list, parsed together from one response.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetails implements Serializable {

    public Course course = null;
    public ArrayList<KeyPoint> courseKpointList = new ArrayList<KeyPoint>();

    /**
     * Maps the whole data object when success is true. Otherwise, or on any exception, it returns
     * a new instance whose course is null and whose key point list is empty.
     */
    public static CourseDetails parserJSON(String data) {
        CourseDetails compositeDate = new CourseDetails();

        JSONObject obj;

        try {
            obj = new JSONObject(data);

            if (obj.optBoolean("success")) {
                String d = obj.optJSONObject("data").toString();
                compositeDate = JSON.parseObject(d, CourseDetails.class);
            }

        } catch (Exception e) {
            compositeDate = new CourseDetails();
        }

        return compositeDate;
    }
}
