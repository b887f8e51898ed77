/*
 * Tracks the health answer on the add-worker screen. Choosing the "no" radio stores state 1 and
 * shows the case details section, and choosing "yes" stores 0 and hides it.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class HealthRadioListener implements RadioGroup.OnCheckedChangeListener {
    final AddEpidemicWorkerInfoActivity activity;

    HealthRadioListener(AddEpidemicWorkerInfoActivity addEpidemicWorkerInfoActivity) {
        activity = addEpidemicWorkerInfoActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_health_no:
                activity.healthState = 1;
                activity.healthCaseLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.radio_health_yes:
                activity.healthState = 0;
                activity.healthCaseLayout.setVisibility(View.GONE);
                return;
            // Any other id, such as the -1 a RadioGroup reports when it is cleared, only hides the
            // section and leaves healthState unchanged.
            default:
                activity.healthCaseLayout.setVisibility(View.GONE);
                return;
        }
    }
}
