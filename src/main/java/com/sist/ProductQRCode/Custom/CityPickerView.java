/*
 * Drives a region picker of province, city and district wheels inside a popup, backed by an
 * AddressData instance and styled by a CityPickerConfig. init loads the address data; setUpData
 * then fills the province wheel and cascades through updateCities and updateDistricts, and it
 * needs the three wheels and the config already assigned. Each step records its pick in
 * AddressData's current province, city and district fields, and onChanged reruns the cascade from
 * whichever wheel the user turns. The config's wheel type decides how deep the cascade goes, and
 * the public fields are read by the click and dismiss listeners.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;
import com.sist.ProductQRCode.Custom.CityPicker.listener.CitySelectCallback;
import com.sist.ProductQRCode.Custom.CityPicker.listener.OnWheelChangedListener;
import com.sist.ProductQRCode.Custom.CityPicker.model.AddressData;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerConfig;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerType;
import com.sist.ProductQRCode.Custom.CityPicker.widget.ArrayWheelAdapter;
import com.sist.ProductQRCode.Custom.CityPicker.widget.WheelView;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class CityPickerView implements OnWheelChangedListener {

    public PopupWindow popupWindow;

    public Context context;

    public View contentView;
    public RelativeLayout rootLayout;

    public TextView cancelTv;
    public TextView titleTv;
    public TextView confirmTv;

    public WheelView provinceWheel;
    public WheelView cityWheel;
    public WheelView districtWheel;

    public AddressData addressData;
    public CityPickerConfig config;
    public CitySelectCallback selectListener;

    /**
     * Filtered province list whose positions match the province wheel's item indexes; updateCities
     * indexes it by the wheel's current item.
     */
    private ProvinceBean[] provinces;

    private String logTag = "citypicker_log";

    public void init(Context context) {
        this.context = context;

        // Each init builds a fresh AddressData and loads it from the context only while its
        // province list is empty.
        addressData = new AddressData();
        if (addressData.provinceList.isEmpty()) {
            addressData.initData(context);
        }
    }

    /**
     * Does nothing until both addressData and config are set; the wheels must also be assigned,
     * since they are dereferenced without checks.
     */
    public void setUpData() {
        if (addressData == null || config == null) {
            return;
        }

        ProvinceBean[] provinceBeen = addressData.provinceBeans;

        // Copies into a list so entries can be dropped without touching addressData.provinceBeans.
        List<ProvinceBean> provinceBeenC = new ArrayList<>();
        for (int i = 0; i < provinceBeen.length; i++) {
            provinceBeenC.add(provinceBeen[i]);
        }

        // With the setting off, the last three regions are left out.
        if (!config.showAllProvinces) {
            // Assumes at least three entries; with fewer, remove throws IndexOutOfBoundsException.
            provinceBeenC.remove(provinceBeenC.size() - 1);
            provinceBeenC.remove(provinceBeenC.size() - 1);
            provinceBeenC.remove(provinceBeenC.size() - 1);
        }
        provinces = new ProvinceBean[provinceBeenC.size()];
        for (int j = 0; j < provinceBeenC.size(); j++) {
            provinces[j] = provinceBeenC.get(j);
        }

        String defaultCity = config.getDefaultProvinceName();
        int provinceIndex = -1;
        // Matches when the province name contains the default, so a default of "North" picks
        // "North Province"; the first match wins, and with no match the wheel keeps its current
        // item.
        if (!TextUtils.isEmpty(defaultCity) && provinces.length > 0) {
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].getName().contains(defaultCity)) {
                    provinceIndex = i;
                    break;
                }
            }
        }
        ArrayWheelAdapter provinceAdapter = new ArrayWheelAdapter(context, provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        // The custom item layout is used only when both the layout and its text view ID are set;
        // otherwise both fall back to the default item resources, the same rule the city and
        // district adapters follow.
        if (config.getCustomItemLayout() != CityPickerConfig.UNSET_RESOURCE && config.getCustomItemTextViewId() != CityPickerConfig.UNSET_RESOURCE) {
            provinceAdapter.setItemResource(config.getCustomItemLayout());
            provinceAdapter.setItemTextResource(config.getCustomItemTextViewId());
        } else {
            provinceAdapter.setItemResource(R.layout.default_item_city);
            provinceAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        }

        if (-1 != provinceIndex) {
            provinceWheel.setCurrentItem(provinceIndex);
        }

        provinceWheel.setVisibleItems(config.visibleItems);
        cityWheel.setVisibleItems(config.visibleItems);
        districtWheel.setVisibleItems(config.visibleItems);

        provinceWheel.setCyclic(config.provinceCyclic);
        cityWheel.setCyclic(config.cityCyclic);
        districtWheel.setCyclic(config.districtCyclic);

        provinceWheel.setDrawShadows(config.drawShadows);
        cityWheel.setDrawShadows(config.drawShadows);
        districtWheel.setDrawShadows(config.drawShadows);

        provinceWheel.setLineColorStr(config.getLineColor());
        provinceWheel.setLineWidth(config.lineWidth);

        cityWheel.setLineColorStr(config.getLineColor());
        cityWheel.setLineWidth(config.lineWidth);

        districtWheel.setLineColorStr(config.getLineColor());
        districtWheel.setLineWidth(config.lineWidth);

        // updateCities already ends by calling updateDistricts when city data exists; this second
        // call still runs when it returned early.
        updateCities();
        updateDistricts();
    }

    /**
     * Reads the province wheel's position, records that province, then rebuilds the city wheel
     * from cityMap keyed by province name and moves on to the districts.
     */
    private void updateCities() {
        if (addressData == null || config == null) {
            return;
        }

        int pCurrent = provinceWheel.getCurrentItem();
        ProvinceBean province = provinces[pCurrent];

        // Recorded before the city data checks, so currentProvince is set even when the province
        // has no cities.
        addressData.currentProvince = province;

        if (addressData.cityMap == null) return;

        CityBean[] cities = addressData.cityMap.get(province.getName());
        if (cities == null) {
            return;
        }

        String defaultCity = config.getDefaultCityName();
        int cityIndex = -1;
        if (!TextUtils.isEmpty(defaultCity) && cities.length > 0) {
            for (int i = 0; i < cities.length; i++) {
                // The test runs the other way from the province match: the default must contain
                // the city name, so a default of "Springfield City" picks a city named
                // "Springfield".
                if (defaultCity.contains(cities[i].getName())) {
                    cityIndex = i;
                    break;
                }
            }
        }

        ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter(context, cities);
        if (config.getCustomItemLayout() != CityPickerConfig.UNSET_RESOURCE && config.getCustomItemTextViewId() != CityPickerConfig.UNSET_RESOURCE) {
            cityAdapter.setItemResource(config.getCustomItemLayout());
            cityAdapter.setItemTextResource(config.getCustomItemTextViewId());
        } else {
            cityAdapter.setItemResource(R.layout.default_item_city);
            cityAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        }
        cityWheel.setViewAdapter(cityAdapter);

        // Unlike the province wheel, a missing default resets the city wheel to its first item, so
        // turning the province never leaves a stale city position.
        if (-1 != cityIndex) {
            cityWheel.setCurrentItem(cityIndex);
        } else {
            cityWheel.setCurrentItem(0);
        }

        updateDistricts();
    }

    /**
     * Resolves the chosen city from the city wheel's position and, for the three-wheel type,
     * rebuilds the district wheel and records the district; it relies on currentProvince having
     * been set by updateCities.
     */
    private void updateDistricts() {

        int cityCurrent = cityWheel.getCurrentItem();
        CityBean city;
        if (addressData.cityMap == null || addressData.districtMap == null) {
            return;
        }
        // Province-only pickers stop here, leaving currentCity and currentDistrict untouched.
        if ((config.wheelType == CityPickerType.PROVINCE_CITY) || (config.wheelType == CityPickerType.PROVINCE_CITY_DISTRICT)) {
            // cityCurrent must be a valid index into the current province's city array, which
            // holds when the city wheel was built from that same array.
            city = addressData.cityMap.get(addressData.currentProvince.getName())[cityCurrent];
        } else {
            return;
        }
        addressData.currentCity = city;

        if (config.wheelType == CityPickerType.PROVINCE_CITY_DISTRICT) {
            // The districts are looked up by the province name joined with the city name.
            DistrictBean[] districts = addressData.districtMap.get(addressData.currentProvince.getName() + city.getName());
            if (districts == null) return;

            String defaultDistrict = config.getDefaultDistrictName();
            int districtIndex = -1;
            if (!TextUtils.isEmpty(defaultDistrict) && districts.length > 0) {
                for (int i = 0; i < districts.length; i++) {
                    if (defaultDistrict.contains(districts[i].getName())) {
                        districtIndex = i;
                        break;
                    }
                }
            }

            ArrayWheelAdapter districtAdapter = new ArrayWheelAdapter<>(context, districts);
            if (config.getCustomItemLayout() != CityPickerConfig.UNSET_RESOURCE && config.getCustomItemTextViewId() != CityPickerConfig.UNSET_RESOURCE) {
                districtAdapter.setItemResource(config.getCustomItemLayout());
                districtAdapter.setItemTextResource(config.getCustomItemTextViewId());
            } else {
                districtAdapter.setItemResource(R.layout.default_item_city);
                districtAdapter.setItemTextResource(R.id.default_item_city_name_tv);
            }
            districtWheel.setViewAdapter(districtAdapter);

            // Returning here when districtBeanMap is null leaves the wheel showing the new
            // districts while currentDistrict keeps its previous value.
            DistrictBean district = null;
            if (addressData.districtBeanMap == null) return;

            if (-1 != districtIndex) {
                districtWheel.setCurrentItem(districtIndex);
                // A matched default is looked up in districtBeanMap under the province, city and
                // district names joined; otherwise the first district is taken directly, or null
                // when the array is empty.
                district = addressData.districtBeanMap.get(addressData.currentProvince.getName() + city.getName() + districts[districtIndex].getName());
            } else {
                districtWheel.setCurrentItem(0);

                if (districts.length > 0) {
                    district = districts[0];
                }
            }

            addressData.currentDistrict = district;
        }
    }

    /**
     * Routes a wheel change to the matching refresh: a province change reruns updateCities, which
     * cascades to districts; a city change reruns updateDistricts; a district change only records
     * the district at the new index.
     */
    @Override
    public void onChanged(WheelView wheel, int index) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            if (addressData == null) return;
            if (addressData.districtMap == null) return;

            // Uses the recorded currentProvince and currentCity to find the district array, so
            // both must have been set by an earlier cascade.
            DistrictBean[] districts = addressData.districtMap.get(addressData.currentProvince.getName() + addressData.currentCity.getName());
            DistrictBean district = districts[index];
            addressData.currentDistrict = district;
        }
    }

    /**
     * Closes the popup only while it is showing; popupWindow must be assigned before this is
     * called.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
