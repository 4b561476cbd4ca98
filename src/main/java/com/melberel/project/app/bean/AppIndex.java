/*
 * Holds the home page payload as plain public fields: a grey flag, focus and channel news lists,
 * and three nested groups whose members each wrap News lists. The group fields toplineTopic,
 * newsListTop and newsListBottom hold objects, so they stay null until assigned. Every list field
 * starts as an empty ArrayList.
 */
package com.melberel.project.app.bean;

import java.util.ArrayList;

/**
 * 首页数据
 */
public class AppIndex {

    /**
     * Stays 0 when nothing sets it.
     */
    public int isGrey = 0;
    public ArrayList<News> focus = new ArrayList<News>();
    public ArrayList<News> channel = new ArrayList<News>();
    /**
     * Each group field shares its name with its type. Where a name could mean either, as in
     * toplineTopic.topicList, Java picks the field, so write AppIndex.toplineTopic when the type
     * is meant.
     */
    public toplineTopic toplineTopic;
    public newsListTop newsListTop;
    public newsListBottom newsListBottom;

    public static class toplineTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class newsListTop {
        /**
         * Three channel sections with the same shape: id, name, child flag and news list.
         */
        public djxw djxw;
        public szyw szyw;
        public rdgz rdgz;
    }

    public static class djxw {
        public int channelId;
        public String channelName;
        public boolean hasChildChannel;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class szyw {
        public int channelId;
        public String channelName;
        public boolean hasChildChannel;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class rdgz {
        public int channelId;
        public String channelName;
        public boolean hasChildChannel;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class newsListBottom {
        /**
         * Twelve sections. Six topic wrappers hold only topicList. Five channel sections (jcdj,
         * gsgg, dyjy, gbgg, khgz) hold a name and newsList. rcgz also carries channelId and
         * hasChildChannel.
         */
        public topicXxqg topicXxqg;
        public topTwoTopic topTwoTopic;
        public thirdAndFourthTopic thirdAndFourthTopic;
        public jcdj jcdj;
        public gsgg gsgg;
        public dyjy dyjy;
        public gbgg gbgg;
        public khgz khgz;
        public fifthTopic fifthTopic;
        public sixthTopic sixthTopic;
        public seventhTopic seventhTopic;
        public rcgz rcgz;
    }

    /**
     * A topic wrapper holds just one list, so a section that is never assigned shows up as a null
     * wrapper, not an empty list.
     */
    public static class topicXxqg {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class topTwoTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class thirdAndFourthTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class fifthTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class sixthTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class seventhTopic {
        public ArrayList<News> topicList = new ArrayList<News>();
    }

    public static class jcdj {
        public String channelName;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class gsgg {
        public String channelName;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class dyjy {
        public String channelName;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class gbgg {
        public String channelName;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class khgz {
        public String channelName;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

    public static class rcgz {
        public int channelId;
        public String channelName;
        public boolean hasChildChannel;
        public ArrayList<News> newsList = new ArrayList<News>();
    }

}
