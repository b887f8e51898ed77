/*
 * Confirm-button handler that gathers the picker's current selection, hands it to the select
 * callback and then closes the popup.
 */
package com.sist.ProductQRCode.Custom;

import android.view.View;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;
import com.sist.ProductQRCode.Custom.CityPicker.listener.CitySelectCallback;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerType;

public final class ConfirmClickListener implements View.OnClickListener {

    final CityPickerView picker;

    public ConfirmClickListener(CityPickerView dialog) {
        picker = dialog;
    }

    @Override
    public void onClick(View v) {
        CitySelectCallback listener;
        ProvinceBean provinceBean;
        CityBean cityBean;
        DistrictBean districtBean;
        if (picker.addressData != null) {
            // Levels the wheel type does not cover get new empty beans instead of the stored
            // values, so a province-only pick passes an empty city and district.
            if (picker.config.wheelType == CityPickerType.PROVINCE) {
                listener = picker.selectListener;
                provinceBean = picker.addressData.currentProvince;
                cityBean = new CityBean();
                districtBean = new DistrictBean();

            } else if (picker.config.wheelType == CityPickerType.PROVINCE_CITY) {
                listener = picker.selectListener;
                provinceBean = picker.addressData.currentProvince;
                cityBean = picker.addressData.currentCity;
                districtBean = new DistrictBean();

            } else {

                // Any other wheel type passes all three stored values; currentDistrict can still
                // be null when no district was found.
                listener = picker.selectListener;
                provinceBean = picker.addressData.currentProvince;
                cityBean = picker.addressData.currentCity;
                districtBean = picker.addressData.currentDistrict;

            }
        } else {
            // Without address data all three beans are new and empty.
            listener = picker.selectListener;
            provinceBean = new ProvinceBean();
            cityBean = new CityBean();
            districtBean = new DistrictBean();

        }

        // selectListener must be set, and the callback runs before the popup is dismissed.
        listener.onSelected(provinceBean, cityBean, districtBean);
        picker.dismissPopup();
    }

}
