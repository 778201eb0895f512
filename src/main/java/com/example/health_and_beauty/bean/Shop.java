/*
 * Holds one shopping-cart line: the item's id, name, picture, unit price, quantity and kind, all
 * stored as strings. It is Serializable, so a whole cart entry can be put into an Intent or
 * Bundle. The quantity is the only field that can change after construction.
 */
package com.example.health_and_beauty.bean;

import java.io.Serializable;

//购物车实体，pstyle: "pj" 项目，"pd" 产品
public class Shop implements Serializable {
    private String pid;
    /**
     * Quantity and price are text, so any arithmetic must parse them first.
     */
    private String num;
    private String price;
    private String pname;
    private String pstyle;
    private String ppic;

    public Shop(String pid, String num, String price, String pname, String pstyle, String ppic) {
        this.pid = pid;
        this.num = num;
        this.price = price;
        this.pname = pname;
        this.pstyle = pstyle;
        this.ppic = ppic;
    }

    public String getPid() {
        return pid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public String getPname() {
        return pname;
    }

    public String getPstyle() {
        return pstyle;
    }

    public String getPpic() {
        return ppic;
    }
}
