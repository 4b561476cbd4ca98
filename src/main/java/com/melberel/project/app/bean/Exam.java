/*
 * Describes an exam and its questions, and parses one from a JSON response.
 */
package com.melberel.project.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 在线考试的对象
 */
public class Exam implements Serializable {

    public String testName;

    public String startTime;

    public int limitTime;

    public int size;

    public float score;

    /**
     * Starts at 0 until set.
     */
    public int type = 0;

    /**
     * Starts null until set.
     */
    public String userSelect = null;

    public ArrayList<Question> questions = new ArrayList<Question>();

    /**
     * Unlike the other parsers here, this returns null both when success is false and when parsing
     * throws, so callers must check for null before using the exam.
     */
    public static Exam parserJSON(String data) {
        Exam exam = null;

        JSONObject obj;

        try {
            obj = new JSONObject(data);
            if (obj.optBoolean("success")) {
                String d = obj.optJSONObject("data").toString();
                exam = JSON.parseObject(d, Exam.class);
            }

        } catch (Exception e) {
        }

        return exam;
    }

    /**
     * 考试的问题对象，包含问题的选项
     */
    public final static class Question implements Serializable {

        public int id;
        public int subjectId;
        public String title;
        public int type;
        public String option1;
        public String option2;
        public String option3;
        public String option4;
        public String option5;
        public String option6;
        public String answer;
        public String createBy;
        public String createAt;
        public int status;
    }
}
