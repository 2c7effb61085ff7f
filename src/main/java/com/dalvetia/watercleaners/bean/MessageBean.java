package com.dalvetia.watercleaners.bean;

/**
 * One message of JApi.newslist and of a device's message list (fastjson). It is also the row that
 * Fragment2 keeps in the afinal FinalDb cache, whose columns (_id, time, content) are the ones
 * Fragment2.onUpgrade makes the table with; time is "yyyy-MM-dd HH:mm:ss".
 */
public class MessageBean {
    /** The cache row's key, given by the database on save. */
    private int _id;
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
