/*
 * Holds one course comment or reply, and turns a JSON response into a list of them.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程资源评论和回复
 */
public class CourseComment implements Serializable {

    public int commentId;
    public int commentNumber;
    public String content;
    public String beginCreateTime;
    public String endCreateTime;
    public int limitNumber;
    public int pcommentId;
    public String courseName;
    public String addTime;
    public int courseId;

    // 评论用户信息
    public int type;
    public int userId;
    public String userName;
    public String eamil;
    public int otherId;
    public String picImg;

    public int replyCount;
    public int praiseCount;

    /**
     * Parses data as JSON and, only when success is true, maps data.commentList to CourseComment
     * objects with fastjson. An unsuccessful response returns an empty list. Any exception, such
     * as a missing data object, a missing commentList array or malformed text, is caught and also
     * gives an empty list.
     */
    public static ArrayList<CourseComment> parserJSON(String data) {
        ArrayList<CourseComment> comments = new ArrayList<CourseComment>();

        JSONObject obj;

        try {
            obj = new JSONObject(data);

            if (obj.optBoolean("success")) {
                String d = obj.optJSONObject("data").optJSONArray("commentList").toString();
                comments = (ArrayList<CourseComment>) JSON.parseArray(d, CourseComment.class);
            }

        } catch (Exception e) {
            comments = new ArrayList<CourseComment>();
        }

        return comments;
    }
}
