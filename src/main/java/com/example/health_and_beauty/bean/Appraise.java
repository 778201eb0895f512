/*
 * Comment bean whose constructor takes six values but stores only content2 and user, exposed
 * read-only through getters.
 */
package com.example.health_and_beauty.bean;

//圈子评论实体
public class Appraise {
    private String content2;
    private String user;

    public Appraise(String id, String content2, String time, String is_del, String user, String pic) {
        this.content2 = content2;
        this.user = user;
    }

    public String getContent2() {
        return content2;
    }

    public String getUser() {
        return user;
    }
}
