/*
 * Keeps the flashlight and its label in step with a toggle. Checking it turns the light on through
 * the camera manager and relabels the control 关灯; unchecking turns the light off and relabels it
 * 开灯.
 */
package com.sist.ProductQRCode;

import android.widget.CompoundButton;

/**
 * 闪光灯开关点击事件.
 */
final class FlashlightToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CaptureActivity activity;

    FlashlightToggleListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.activity.flashlightLabel.setText("关灯");
            this.activity.cameraManager.openFlashlight();
        } else {
            this.activity.flashlightLabel.setText("开灯");
            this.activity.cameraManager.closeFlashlight();
        }
    }
}
