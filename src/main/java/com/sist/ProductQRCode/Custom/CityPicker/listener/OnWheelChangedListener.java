/*
 * Listener that WheelView calls from setCurrentItem after its current item actually changes.
 */
package com.sist.ProductQRCode.Custom.CityPicker.listener;

import com.sist.ProductQRCode.Custom.CityPicker.widget.WheelView;

/**
 * 滚轮当前项改变时回调，index 为新的当前项。
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int index);
}
