package com.example.health_and_beauty.bean;

//圈子评论实体
public class Appraise {
    private String id;
    private String content2;
    private String time;
    private String is_del;
    private String user;
    private String pic;

    public Appraise(String id, String content2, String time, String is_del, String user, String pic) {
        this.id = id;
        this.content2 = content2;
        this.time = time;
        this.is_del = is_del;
        this.user = user;
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public String getContent2() {
        return content2;
    }

    public String getTime() {
        return time;
    }

    public String getIs_del() {
        return is_del;
    }

    public String getUser() {
        return user;
    }

    public String getPic() {
        return pic;
    }
}
