package com.melberel.project.app.bean;

import java.io.Serializable;

/** 评论 */
public class Comment implements Serializable {
    public int id;// 评论ID
    public int contentId;// 内容id
    public String contentTitle;// 内容标题
    public String typeImg;// 类型图标
    public String commentUser;
    public String userImg;
    public String text;// 评论内容
    public int ups;// 点赞数
    public String createTime;// 发表时间
}
