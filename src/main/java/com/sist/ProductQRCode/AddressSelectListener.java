/*
 * Turns a city-picker selection into the authentication screen's area text and a cached
 * region-code tag, then shows the region-name row only when the area text contains 深圳市.
 */
package com.sist.ProductQRCode;

import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;
import com.sist.ProductQRCode.Custom.CityPicker.listener.CitySelectCallback;

final class AddressSelectListener extends CitySelectCallback {
    final AuthenticationActivity activity;

    AddressSelectListener(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onSelected(ProvinceBean province, CityBean city, DistrictBean district){
        // Each non-null level appends its name and a truncated id; a null level is skipped, so a
        // province and city with no district leave a trailing '-' on both strings.
        String address = "";
        String addressCode = "";
        if (province != null) {
            address += province.getName() + "-";
            // substring needs ids of at least 2, 4 and 6 characters at the three levels; for
            // example ids 440000, 440300 and 440305 give the code 44-4403-440305.
            addressCode += province.getId().substring(0, 2) + "-";
        }
        if (city != null) {
            address += city.getName() + "-";
            addressCode += city.getId().substring(0, 4) + "-";
        }
        if (district != null) {
            address += district.getName();
            addressCode += district.getId().substring(0, 6);
        }
        activity.areaView.setText(address);
        // 缓存地址编码
        if (!TextUtils.isEmpty(addressCode)) {
            // When all three levels are null the text becomes empty but the tag keeps whatever
            // code an earlier selection stored.
            activity.areaView.setTag(addressCode);
        }

        if (activity.areaView.getText().toString().contains("深圳市")) {
            activity.regionNameLayout.setVisibility(View.VISIBLE);
        } else {
            activity.regionNameLayout.setVisibility(View.GONE);
        }
    }
}
