package com.melberel.project.app.bean;

import java.io.Serializable;

public class NewsDetails implements Serializable {
    // 正文内容
    public int id;// 新闻ID
    public String title;// 新闻标题
    public String txt;// 新闻正文
    public String mediaPath;// 多媒体列表
    public boolean hasCollect;// 收藏
    public String author;// 作者
    public String origin;// 来源
    public String model;// 跳转分类
    public int modelId;// 跳转分类
    public int commentCount;// 评论总数
    public int views; // 阅读数
    public int typId;// 类型id
    // 副标题与引用标题
    public Attr attr;

    public final class Attr implements Serializable {
        public String subheading;// 副标题
        public String quotedtitle;//引用标题
    }
}
