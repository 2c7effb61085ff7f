/*
 * Plain bean for a title and five ints; unset ints read 0, so a life of 0 and a life never set
 * look the same.
 */
package com.dalvetia.watercleaners.bean;

public class DevcieNewsBean {
    //title&life&mlife&stateId&filterId
    private String title;
    private int life;
    /**
     * mlife is kept beside life as a separate int, and the bean does not relate the two.
     */
    private int mlife;
    private int stateId;
    private int filterId;
    /**
     * typeId is a sixth value that the field list in the comment above does not name.
     */
    private int typeId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getMlife() {
        return mlife;
    }

    public void setMlife(int mlife) {
        this.mlife = mlife;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
