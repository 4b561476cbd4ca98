/*
 * One course as flat public fields, with its rating options nested. Because it is Serializable it
 * can be put into an Intent or Bundle, so RateOption must stay Serializable too, since the list is
 * part of that state.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {

    public int subjectId;
    public String subjectLink;
    public String subjectName;
    public int courseId;
    public String courseName;
    public int lessionNum;
    public int studyCount;
    public int studyPercent;// 课程进度
    public String context;
    public long addTime;
    public String logo;
    public String logoAsFull;// 图片地址(带http前缀)
    public String teacherList;
    public String title;
    public long updateTime;
    public int courseType;

    public int pageViewcount;
    public String rate;
    public int viewCount;//观看次数
    public int recommendId;
    public int rateCount;

    // 评分选项
    public ArrayList<RateOption> rateOptionList = new ArrayList<Course.RateOption>();

    public static class RateOption implements Serializable {
        public String content;
        public int id;
        public String score;
        public int type;

    }
}
