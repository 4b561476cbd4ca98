/*
 * Channel list response: status and message flags and a body of channels, where each channel can
 * nest child channels.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/**
 * 新闻频道
 */
public class ChannelList {
    public boolean status;
    public boolean message;
    public ArrayList<Channel> body = new ArrayList<Channel>();

    public static class Channel {
        public int id;
        public String name;
        public ArrayList<Channel> childChannel = new ArrayList<ChannelList.Channel>();
    }
}
