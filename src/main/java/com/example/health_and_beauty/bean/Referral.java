/*
 * Flat holder for one referral between two doctors, with every value a String. bydoc, bydoc_img
 * and byid describe one side, the matching to fields describe the other, and ra_style and ra_id
 * belong to the referral itself. Unlike ReferDoctor, it holds no Doctor objects, only their text
 * fields.
 */
package com.example.health_and_beauty.bean;

//转诊实体
public class Referral {
    private String bydoc_img;
    private String bydoc;
    private String byid;
    private String todoc_img;
    private String todoc;
    private String toid;
    private String ra_style;
    private String ra_id;

    public String getBydoc_img() {
        return bydoc_img;
    }

    public void setBydoc_img(String bydoc_img) {
        this.bydoc_img = bydoc_img;
    }

    public String getBydoc() {
        return bydoc;
    }

    public void setBydoc(String bydoc) {
        this.bydoc = bydoc;
    }

    public String getByid() {
        return byid;
    }

    public void setByid(String byid) {
        this.byid = byid;
    }

    public String getTodoc_img() {
        return todoc_img;
    }

    public void setTodoc_img(String todoc_img) {
        this.todoc_img = todoc_img;
    }

    public String getTodoc() {
        return todoc;
    }

    public void setTodoc(String todoc) {
        this.todoc = todoc;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getRa_style() {
        return ra_style;
    }

    public void setRa_style(String ra_style) {
        this.ra_style = ra_style;
    }

    public String getRa_id() {
        return ra_id;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    /**
     * Leaves all eight fields null until their setters run.
     */
    public Referral() {
    }

    /**
     * The order is the by side's three values, then the to side's three, then ra_style and ra_id.
     * All are Strings, so a misordered call still compiles.
     */
    public Referral(String bydoc_img, String bydoc, String byid, String todoc_img, String todoc, String toid, String ra_style, String ra_id) {
        this.bydoc_img = bydoc_img;
        this.bydoc = bydoc;
        this.byid = byid;
        this.todoc_img = todoc_img;
        this.todoc = todoc;
        this.toid = toid;
        this.ra_style = ra_style;
        this.ra_id = ra_id;
    }
}
