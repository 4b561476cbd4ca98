package com.melberel.project.app.bean;

import java.io.Serializable;

/**
 * selectType falls back to single choice when the source leaves it unset.
 */
public class VoteItem implements Serializable {

	public int id;// 编号
	public int voteId;// 投票项目编号
	public int itemId;//投票主题子项编号
	public int type;// 题型 | 1 单选 | 2 多选 | 3 填空
	public String title;// 标题
	public int voteCount;// 投票数
	public int percent;// 百分比
	
	/**
	 * 题目类型(1 单选 2 多选 3填空 4问答 5 是非题),默认为1
	 */
	public int selectType = 1;
	
}
