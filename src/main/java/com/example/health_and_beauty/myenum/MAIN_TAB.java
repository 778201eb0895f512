/*
 * Defines the four bottom tabs of the home screen in display order. Each tab has a numeric id from
 * 1 to 4, a visible label and the fragment class to create for it.
 */
package com.example.health_and_beauty.myenum;

import com.example.health_and_beauty.Fragment.CircleFragment;
import com.example.health_and_beauty.Fragment.FragmentHome;
import com.example.health_and_beauty.Fragment.FragmentHomePersonal;
import com.example.health_and_beauty.Fragment.FragmentProject;

//首页底部的四个标签
public enum MAIN_TAB {
    HOME(1, "首页", FragmentHome.class),
    CIRCLE(2, "圈子", CircleFragment.class),
    PROJECT(3, "项目", FragmentProject.class),
    PERSONAL(4, "个人中心", FragmentHomePersonal.class);

    private int id;
    private String name;
    /**
     * Stores the class, not an instance, so whoever builds the tabs creates the fragment.
     */
    private Class<?> clazz;

    MAIN_TAB(int id, String name, Class<?> clazz) {
        this.id = id;
        this.name = name;
        this.clazz = clazz;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
