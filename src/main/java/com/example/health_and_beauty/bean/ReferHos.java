/*
 * Holds one recommended-hospital record as five strings set once in the constructor; only r_style
 * can be changed afterwards, and everything else is read through getters.
 */
package com.example.health_and_beauty.bean;

//推荐医院实体
public class ReferHos {
    /**
     * Each field is stored exactly as given, with no checks, so any of them may be null.
     */
    private String r_id;
    private String r_style;
    private String user;
    private String picture;
    private String id;

    public ReferHos(String r_id, String r_style, String user, String picture, String id) {
        this.r_id = r_id;
        this.r_style = r_style;
        this.user = user;
        this.picture = picture;
        this.id = id;
    }

    public String getR_id() {
        return r_id;
    }

    public String getR_style() {
        return r_style;
    }

    public void setR_style(String r_style) {
        this.r_style = r_style;
    }

    public String getUser() {
        return user;
    }

    public String getPicture() {
        return picture;
    }

    public String getId() {
        return id;
    }
}
