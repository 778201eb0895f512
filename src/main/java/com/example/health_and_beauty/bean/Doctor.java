/*
 * Doctor bean whose constructor takes six values but stores only user and pic, readable through
 * getters.
 */
package com.example.health_and_beauty.bean;

//转诊医生实体
public class Doctor {
    private String user;
    private String pic;

    public Doctor(String user, String pic, String hos_id, String begoodat, String id, String hospital) {
        this.user = user;
        this.pic = pic;
    }

    public String getUser() {
        return user;
    }

    public String getPic() {
        return pic;
    }
}
