package com.sist.ProductQRCode.Custom.CityPicker.bean;

/**
 * 省级地区：行政区划代码和名称。名称也是滚轮上显示的文字。
 */
public class ProvinceBean extends AreaBean {
}
