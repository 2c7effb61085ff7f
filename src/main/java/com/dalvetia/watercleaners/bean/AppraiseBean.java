package com.dalvetia.watercleaners.bean;

/**
 * One rating in a technician's rating list (DataService.getAppraiseList, parsed with fastjson).
 * AppraiseListAdapter shows nickname, logo, star (1-5), apprise (the text) and time.
 */
public class AppraiseBean {
    private String nickname;
    private String logo;
    private int star;
    private String apprise;
    private String time;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getApprise() {
        return apprise;
    }

    public void setApprise(String apprise) {
        this.apprise = apprise;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
