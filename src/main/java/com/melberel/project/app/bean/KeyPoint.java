/*
 * One key point of a course, linked by courseId and parentId, with its video given both as
 * videoUrl and videoUrlAsFull.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

public class KeyPoint implements Serializable {

    public String addTime;
    public int kpointId;
    public String name;
    public String fileType;
    public String videoUrl;
    public String videoUrlAsFull;
    public int courseId;
    public int parentId;
    public int kpointType;
    public int playCount;
    public int sort;
    public String content;
    public String playTime;
}
