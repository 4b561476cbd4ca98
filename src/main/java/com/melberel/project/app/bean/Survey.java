/*
 * Plain survey record whose disabled flag defaults to true.
 */
package com.melberel.project.app.bean;

public class Survey {

	public int id;
	public int showFrontResult;
	public String title;
	public String description;
	public String startTime;
	public boolean disabled = true;
}
