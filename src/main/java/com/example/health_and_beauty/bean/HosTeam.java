/*
 * Bean for one team entry holding name, zhicheng, description, begoodat, pic and doc_id strings.
 * All are set once in the constructor and read through getters, with no setters, so an instance
 * does not change after it is built.
 */
package com.example.health_and_beauty.bean;

//医院医生团队实体
public class HosTeam {
    private String name;
    private String zhicheng;
    private String description;
    private String begoodat;
    private String pic;
    private String doc_id;

    public HosTeam(String name, String zhicheng, String description, String begoodat, String pic, String doc_id) {
        this.name = name;
        this.zhicheng = zhicheng;
        this.description = description;
        this.begoodat = begoodat;
        this.pic = pic;
        this.doc_id = doc_id;
    }

    public String getName() {
        return name;
    }

    public String getZhicheng() {
        return zhicheng;
    }

    public String getDescription() {
        return description;
    }

    public String getBegoodat() {
        return begoodat;
    }

    public String getPic() {
        return pic;
    }

    public String getDoc_id() {
        return doc_id;
    }
}
