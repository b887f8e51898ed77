/*
 * Holds an area's id and name as read from JSON; toString returns the name, so an array of these
 * shows names when a wheel renders its items.
 */
package com.sist.ProductQRCode.Custom.CityPicker.bean;

/**
 * 地区：行政区划代码和名称。名称也是滚轮上显示的文字。省、市、区县各是它的一级。
 */
public class AreaBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
