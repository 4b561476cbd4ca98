package com.melberel.project.api;

import java.io.Serializable;

/**
 * A bean that reads itself from the server's reply.
 */
public abstract class BaseBean implements Serializable {
    public int error;

    public abstract boolean parser(String data);
}
