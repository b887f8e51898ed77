/*
 * Chooses how many linked wheels the city picker shows.
 */
package com.sist.ProductQRCode.Custom.CityPicker.model;

/**
 * 显示几级滚轮：省，省市，省市区。
 */
public enum CityPickerType {
    PROVINCE, PROVINCE_CITY, PROVINCE_CITY_DISTRICT
}
