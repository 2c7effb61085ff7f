/*
 * Serializable holder of a time string and two ints, binded and type; until they are set, the ints
 * read 0 and the time reads null.
 */
package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

public class CheckDevice implements Serializable {
    private String time;
    private int binded;
    private int type;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getBinded() {
        return binded;
    }

    public void setBinded(int binded) {
        this.binded = binded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
