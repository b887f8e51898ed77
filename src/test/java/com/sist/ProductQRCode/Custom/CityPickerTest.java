/*
 * Robolectric test that wires a CityPickerView by hand to the three wheels inflated from
 * pop_citypicker, loads the area data from a preset province and city, then checks the selections
 * and the confirm callback. Each wheel reports changes to the picker itself, so moving one wheel
 * rewrites addressData and refills the wheels below it. Confirming hands the current province,
 * city and district to selectListener.
 */
package com.sist.ProductQRCode.Custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;
import com.sist.ProductQRCode.Custom.CityPicker.listener.CitySelectCallback;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerConfig;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void areaDataFillsTheWheelsAndConfirmReportsTheChoice() {
        // setup() runs the Activity to the resumed state, so it can serve as the context for init
        // and for inflating the layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CityPickerView picker = new CityPickerView();
        picker.init(activity);
        View pop = LayoutInflater.from(activity).inflate(R.layout.pop_citypicker, null);
        picker.provinceWheel = pop.findViewById(R.id.id_province);
        picker.cityWheel = pop.findViewById(R.id.id_city);
        picker.districtWheel = pop.findViewById(R.id.id_district);
        // Registering the picker as each wheel's changing listener is what makes setCurrentItem
        // further down update addressData; without it the district and province checks would read
        // stale values.
        picker.provinceWheel.addChangingListener(picker);
        picker.cityWheel.addChangingListener(picker);
        picker.districtWheel.addChangingListener(picker);
        picker.popupWindow = new PopupWindow(pop);
        CityPickerConfig config = new CityPickerConfig();
        config.province = "广东省";
        config.city = "深圳市";
        picker.config = config;

        // setUpData starts from config.province and config.city, which is why those names read
        // back, and the district falls to the city's first entry.
        picker.setUpData();

        assertEquals("广东省", picker.addressData.currentProvince.getName());
        assertEquals("深圳市", picker.addressData.currentCity.getName());
        List<String> districts = new ArrayList<>();
        // districtMap is keyed by the province name followed directly by the city name, with no
        // separator.
        for (DistrictBean d : picker.addressData.districtMap.get("广东省深圳市")) {
            districts.add(d.getName());
        }
        assertTrue(districts.containsAll(Arrays.asList("罗湖区", "福田区", "南山区", "宝安区", "龙岗区",
                "盐田区", "光明新区", "坪山新区", "龙华新区", "大鹏新区")));
        assertEquals("罗湖区", picker.addressData.currentDistrict.getName());

        // The index is taken from the order just read out of districtMap, so the wheel lands on
        // 南山区 wherever it sits in the list.
        picker.districtWheel.setCurrentItem(districts.indexOf("南山区"));
        final List<String> chosen = new ArrayList<>();
        picker.selectListener = new CitySelectCallback() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                chosen.addAll(Arrays.asList(province.getId(), city.getId(), district.getId(), district.getName()));
            }
        };
        // The confirm listener is driven directly with a null view, and it calls the
        // selectListener set just above.
        new ConfirmClickListener(picker).onClick(null);
        // The ids and the name come from the beans at the wheels' current positions: province
        // 440000, city 440300, district 440305.
        assertEquals(Arrays.asList("440000", "440300", "440305", "南山区"), chosen);

        // Another province refills the city and district wheels.
        picker.provinceWheel.setCurrentItem(0);
        // Index 0 of the province wheel is 北京市; the city and district wheels are refilled and fall
        // to their first entries, so the district becomes 东城区.
        assertEquals("北京市", picker.addressData.currentProvince.getName());
        assertEquals("东城区", picker.addressData.currentDistrict.getName());
    }
}
