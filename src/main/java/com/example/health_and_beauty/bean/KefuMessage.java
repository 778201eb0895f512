/*
 * Mutable holder for one message and its answer, with all nine values kept as Strings. Body pairs
 * with reply, and addtime with retime.
 */
package com.example.health_and_beauty.bean;

//客服留言实体类
public class KefuMessage {
    private String id;
    private String user_model;
    private String uid;
    /**
     * Flag kept as text, so callers compare strings rather than booleans.
     */
    private String isshow;
    private String body;
    private String reply;
    private String addtime;
    private String retime;
    private String ruser;

    /**
     * Every field stays null until set, so reply, retime and ruser read null until a setter fills
     * them.
     */
    public KefuMessage() {
    }

    /**
     * Parameters follow field order; all are Strings, so swapped arguments compile without error.
     */
    public KefuMessage(String id, String user_model, String uid, String isshow, String body, String reply, String addtime, String retime, String ruser) {
        this.id = id;
        this.user_model = user_model;
        this.uid = uid;
        this.isshow = isshow;
        this.body = body;
        this.reply = reply;
        this.addtime = addtime;
        this.retime = retime;
        this.ruser = ruser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_model() {
        return user_model;
    }

    public void setUser_model(String user_model) {
        this.user_model = user_model;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getRetime() {
        return retime;
    }

    public void setRetime(String retime) {
        this.retime = retime;
    }

    public String getRuser() {
        return ruser;
    }

    public void setRuser(String ruser) {
        this.ruser = ruser;
    }
}
