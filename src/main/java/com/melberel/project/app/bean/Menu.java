/*
 * Menu icon with a name, an image URL string and an int image value.
 */
package com.melberel.project.app.bean;

/** 菜单 */
public class Menu {
	public String iconName;
	public String iconImageUrl;
	public int iconImage;
}
