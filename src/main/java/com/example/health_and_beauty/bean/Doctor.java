package com.example.health_and_beauty.bean;

//转诊医生实体
public class Doctor {
    private String user;
    private String pic;
    private String hos_id;
    private String begoodat;
    private String id;
    private String hospital;

    public Doctor(String user, String pic, String hos_id, String begoodat, String id, String hospital) {
        this.user = user;
        this.pic = pic;
        this.hos_id = hos_id;
        this.begoodat = begoodat;
        this.id = id;
        this.hospital = hospital;
    }

    public String getUser() {
        return user;
    }

    public String getPic() {
        return pic;
    }
}
