/*
 * Serializable column record with id, parent id and name, type, link, text and a child flag.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

/** 文章栏目 */
public class Column implements Serializable {
	public int channelType;
	public boolean hasChildChannel;// 有子栏目
	public int id;// 栏目ID
	public String link;// 链接
	public String name;
	public int parentId ;
	public String parentName;
	public String txt;// 文字介绍
	
}
