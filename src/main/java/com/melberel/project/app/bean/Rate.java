/*
 * A user's rating of a course, with its option list and a method that turns it into text.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户评价
 */
public class Rate implements Serializable {

    public String courseName;// 课程名
    public long createAt;
    public String rate;// 总体评分
    public ArrayList<Options> rateOptions = new ArrayList<Options>(); 
    public String username;

    public static final class Options implements Serializable {

        public String rank;
        public String content;

    }

    /**
     * Joins each option as content:rank, with newlines only between entries. Options (A, 5) and
     * (B, 4) give A:5, a newline, then B:4, and an empty list gives an empty string. A null
     * content or rank prints as "null".
     */
    public String formatRate() {
        StringBuilder str = new StringBuilder();

        try {
            for (int i = 0; i < rateOptions.size(); i++) {
                str.append(rateOptions.get(i).content);
                str.append(":");
                str.append(rateOptions.get(i).rank);
                if (i != rateOptions.size() - 1) {
                    str.append("\n");
                }
            }

        } catch (Exception e) {
        }

        return str.toString();

    }
}
