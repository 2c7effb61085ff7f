package com.dalvetia.watercleaners.bean;

/**
 * One message of JApi.newslist and of a device's message list (fastjson). It is also the row that
 * Fragment2 keeps in the afinal FinalDb cache, whose columns are the declared fields; time is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class MessageBean {
    private int id;
    private String time;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
