/*
 * Survey detail record: each survey holds subtopics, and each subtopic holds the VoteItem choices
 * being voted on.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

public class SurveyDetails {

	public int id;
	public String title;
	public String description;
	public int totalCount;
	
	public String startTime;
	public String endTime;
	/**
	 * Starts as an empty list, not null.
	 */
	public ArrayList<SubOptions> subtopics = new ArrayList<SurveyDetails.SubOptions>();
	
	public static class SubOptions {
		public int id;
		public int type;
		public String title;
		public ArrayList<VoteItem> voteItems = new ArrayList<VoteItem>();
	}
}
