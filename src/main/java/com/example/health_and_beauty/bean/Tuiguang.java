/*
 * Holds a promoted item for display: picture path, name, price and product id, each a string with
 * a plain getter and setter.
 */
package com.example.health_and_beauty.bean;

//推广项目实体
public class Tuiguang {
    /**
     * No constructor takes values, so every field stays null until its setter is called.
     */
    private String imgpath;
    private String name;
    private String price;
    private String proId;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }
}
