package com.sist.ProductQRCode.Custom.CityPicker.model;

/**
 * Settings of the city picker popup. The default province, city and district are matched by name
 * when the wheels are filled; an empty one leaves its wheel on the first item.
 */
public class CityPickerConfig {

    /** A custom item layout or text view id that was not given. */
    public static final int UNSET_RESOURCE = -1;

    public CityPickerType wheelType = CityPickerType.PROVINCE_CITY_DISTRICT;

    /** Off drops the last three provinces of the data (Hong Kong, Macau, Taiwan). */
    public boolean showAllProvinces = true;

    public int visibleItems = 5;

    public boolean provinceCyclic = true;
    public boolean cityCyclic = true;
    public boolean districtCyclic = true;

    public boolean drawShadows = true;

    /** Width in pixels of the two lines around the current item. */
    public int lineWidth = 3;

    /** Dims the window behind while the popup shows. */
    public boolean showBackground = true;

    public boolean titleEnabled = true;

    /** Text sizes in sp; 0 keeps the layout's size. */
    public float titleTextSize;
    public float confirmTextSize;
    public float cancelTextSize;

    public String province;
    public String city;
    public String district;

    private int customItemLayout = UNSET_RESOURCE;
    private int customItemTextViewId = UNSET_RESOURCE;

    private String lineColor = "#C7C7C7";

    private String title = "选择地区";
    private String titleBackgroundColor = "#F5F5F5";
    private String titleTextColor = "#333333";
    private String confirmText = "确定";
    private String confirmTextColor = "#1E90FF";
    private String cancelText = "取消";
    private String cancelTextColor = "#666666";

    public String getDefaultProvinceName() {
        return province;
    }

    public String getDefaultCityName() {
        return city;
    }

    public String getDefaultDistrictName() {
        return district;
    }

    public int getCustomItemLayout() {
        return customItemLayout;
    }

    public int getCustomItemTextViewId() {
        return customItemTextViewId;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }
}
