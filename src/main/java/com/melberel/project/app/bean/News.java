package com.melberel.project.app.bean;

import java.io.Serializable;

/** 文章 */
public class News implements Serializable {
    public int id;// id
    public String title;// 标题
    public String link;// 链接
    public String titleImg;// 封面
    public int channelId;// 频道Id
    public String channelName;// 频道名称
    public int style = 0;
    public String model;// 链接分类

    // 列表需要的内容
    public int titleflag = 0;// 0,表示没有标记
    public int titleColor;// 标题颜色值
    public String releaseDate;// 发布日期
    public int typId;// 新闻类型Id
    public String typeName;// 类型名称
    public String origin;// 来源
    public int commentCount;// 评论总数

    public String typeImg;// 资讯图标
    public int modelId; // 跳转用id
    // 参数
    public int tap = 0;
    public int more = 0;

    // 图片相关
    public String titleImgUrl;
    public int picHeight;
    public String picWidth;
    public String channelLogogram;
    public String name;
    public String hrefLink;

    public Attr attr = new Attr();

    public class Attr implements Serializable {
        public String subheading;
    }
}
