/*
 * Course list response: message, success flag and a data wrapper whose list starts empty. data
 * itself starts null.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/**
 * 课程列表
 */
public class CourseList {

    public String message;
    public boolean success;
    public Data data;

    public static class Data {
        public ArrayList<Course> courseList = new ArrayList<Course>();
    }
}
