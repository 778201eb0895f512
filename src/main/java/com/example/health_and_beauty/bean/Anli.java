/*
 * Serializable bean for one case, holding title, infomation and time strings and a list of picture
 * strings. Being Serializable lets it travel in Intent extras or a Bundle.
 */
package com.example.health_and_beauty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//案例实体
public class Anli implements Serializable {
    private String title;
    private String infomation;
    private String time;
    /**
     * pics starts as an empty list, so getPics is not null unless setPics(null) is called. The
     * getter returns this same list, so changes a caller makes to it change this object.
     */
    private List<String> pics = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfomation() {
        return infomation;
    }

    public void setInfomation(String infomation) {
        this.infomation = infomation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
