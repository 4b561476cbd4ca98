/*
 * Holds app-wide debug and version constants plus one mutable settings-changed flag.
 */
package com.melberel.project.env;

public class GlobalEnv {

	/**
	 * 调试模式
	 */
	public static final boolean DEBUG = false;

	/**
	 * 版本号
	 */
	public static final String VERSION = "1.1.4";

	public static boolean SETTING_CHANGE = false; // 设置页面是否被修改过
}
