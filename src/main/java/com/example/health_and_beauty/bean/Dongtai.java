/*
 * Mutable bean with title, body and time strings. Each stays null until its setter is called.
 */
package com.example.health_and_beauty.bean;

//动态实体
public class Dongtai {
    private String title;
    private String body;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
