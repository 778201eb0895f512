/*
 * Mutable holder for one recommendation that links two Doctor objects, with their ids also kept as
 * Strings in by_doc_id and to_doc_id. The ids and the objects are set separately, and nothing here
 * checks that each id matches its Doctor.
 */
package com.example.health_and_beauty.bean;

//推荐医生实体
public class ReferDoctor {
    private String r_id;
    private String r_style;
    private String r_addtime;
    private String pushcontent;
    private String by_doc_id;
    private String to_doc_id;
    /**
     * Both Doctor references are held as given and are null after the no-arg constructor.
     */
    private Doctor todoctor;
    private Doctor bydoctor;

    public ReferDoctor() {
    }

    public ReferDoctor(String r_id, String r_style, String r_addtime, String pushcontent, String by_doc_id, String to_doc_id, Doctor todoctor, Doctor bydoctor) {
        this.r_id = r_id;
        this.r_style = r_style;
        this.r_addtime = r_addtime;
        this.pushcontent = pushcontent;
        this.by_doc_id = by_doc_id;
        this.to_doc_id = to_doc_id;
        this.todoctor = todoctor;
        this.bydoctor = bydoctor;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getR_style() {
        return r_style;
    }

    public void setR_style(String r_style) {
        this.r_style = r_style;
    }

    public String getR_addtime() {
        return r_addtime;
    }

    public void setR_addtime(String r_addtime) {
        this.r_addtime = r_addtime;
    }

    public String getPushcontent() {
        return pushcontent;
    }

    public void setPushcontent(String pushcontent) {
        this.pushcontent = pushcontent;
    }

    public String getBy_doc_id() {
        return by_doc_id;
    }

    public void setBy_doc_id(String by_doc_id) {
        this.by_doc_id = by_doc_id;
    }

    public String getTo_doc_id() {
        return to_doc_id;
    }

    public void setTo_doc_id(String to_doc_id) {
        this.to_doc_id = to_doc_id;
    }

    public Doctor getTodoctor() {
        return todoctor;
    }

    public void setTodoctor(Doctor todoctor) {
        this.todoctor = todoctor;
    }

    public Doctor getBydoctor() {
        return bydoctor;
    }

    public void setBydoctor(Doctor bydoctor) {
        this.bydoctor = bydoctor;
    }
}
