package com.sist.ProductQRCode.Custom.CityPicker.bean;

/**
 * 区县：行政区划代码和名称。名称也是滚轮上显示的文字。
 */
public class DistrictBean extends AreaBean {
}
