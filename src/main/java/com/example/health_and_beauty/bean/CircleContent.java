/*
 * Mutable holder for one circle post, with every scalar kept as a String plus a list of Appraise
 * objects. Text and pictures come in three numbered pairs: content with photolist, content1 with
 * photolist1, and content2 with photolist2. The class keeps no link between them beyond their
 * names. Callers fill it either field by field through the setters or all at once through the long
 * constructor.
 */
package com.example.health_and_beauty.bean;

import java.util.List;

//医生圈实体
public class CircleContent {
    /**
     * ulc_id, id and uid are separate strings; nothing in this class relates one to another.
     */
    private String ulc_id;
    private String user;
    private String pic;
    private String id;
    private String uid;
    private String title;
    private String content;
    /**
     * A single String, so however many pictures it names, splitting them is left to the caller.
     */
    private String photolist;
    private String content1;
    private String photolist1;
    private String content2;
    private String photolist2;
    private String time;
    /**
     * ispass, jubao and isdel are flags stored as text, so callers compare strings rather than
     * booleans.
     */
    private String ispass;
    private String jubao;
    private String isdel;
    /**
     * The count is held as text, so arithmetic needs parsing first, which fails on null or
     * non-numeric values.
     */
    private String hits;
    private List<Appraise> appraises;

    /**
     * Every field, appraises included, stays null until a setter runs.
     */
    public CircleContent() {
    }

    /**
     * The eighteen arguments follow field order, and all but the last are Strings, so a swapped
     * pair still compiles. Appraises keeps the very list object passed in.
     */
    public CircleContent(String ulc_id, String user, String pic, String id, String uid, String title, String content, String photolist, String content1, String photolist1, String content2, String photolist2, String time, String ispass, String jubao, String isdel, String hits, List<Appraise> appraises) {
        this.ulc_id = ulc_id;
        this.user = user;
        this.pic = pic;
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.photolist = photolist;
        this.content1 = content1;
        this.photolist1 = photolist1;
        this.content2 = content2;
        this.photolist2 = photolist2;
        this.time = time;
        this.ispass = ispass;
        this.jubao = jubao;
        this.isdel = isdel;
        this.hits = hits;
        this.appraises = appraises;
    }

    public String getUlc_id() {
        return ulc_id;
    }

    public void setUlc_id(String ulc_id) {
        this.ulc_id = ulc_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotolist() {
        return photolist;
    }

    public void setPhotolist(String photolist) {
        this.photolist = photolist;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getPhotolist1() {
        return photolist1;
    }

    public void setPhotolist1(String photolist1) {
        this.photolist1 = photolist1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getPhotolist2() {
        return photolist2;
    }

    public void setPhotolist2(String photolist2) {
        this.photolist2 = photolist2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIspass() {
        return ispass;
    }

    public void setIspass(String ispass) {
        this.ispass = ispass;
    }

    public String getJubao() {
        return jubao;
    }

    public void setJubao(String jubao) {
        this.jubao = jubao;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object; it is null if never
     * set.
     */
    public List<Appraise> getAppraises() {
        return appraises;
    }

    /**
     * Stores the reference as given, without copying the list.
     */
    public void setAppraises(List<Appraise> appraises) {
        this.appraises = appraises;
    }
}
