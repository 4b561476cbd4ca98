/*
 * Response with string message and status, and a body carrying an id and an upload path.
 */
package com.melberel.project.app.bean;

import java.io.Serializable;

public class CommonStatus implements Serializable {

    public String message;
    public String status;

    public Body body;

    public static class Body implements Serializable {
        public int id;
        public String uploadPath;
    }
}
