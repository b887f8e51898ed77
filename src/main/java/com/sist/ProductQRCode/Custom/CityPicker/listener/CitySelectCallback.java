/*
 * Abstract class with one abstract method; a caller subclasses it and overrides onSelected to
 * receive the three chosen area beans.
 */
package com.sist.ProductQRCode.Custom.CityPicker.listener;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;

/**
 * 点击确定时收到选中的省、市、区。
 */
public abstract class CitySelectCallback {

    public abstract void onSelected(ProvinceBean province, CityBean city, DistrictBean district);
}
