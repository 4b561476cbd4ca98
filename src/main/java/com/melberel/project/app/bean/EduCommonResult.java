/*
 * Generic result: message, success flag and a data string.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

/**
 * 远程教育通用结果
 */
public class EduCommonResult implements Serializable {

    public String message;
    public boolean success;
    public String data;
}
