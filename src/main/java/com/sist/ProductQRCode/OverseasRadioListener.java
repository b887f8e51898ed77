/*
 * Records the overseas travel answer on AddEpidemicWorkerInfoActivity: the "no" radio sets
 * overseasTravel to 0 and the "yes" radio sets it to 1.
 */
package com.sist.ProductQRCode;

import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class OverseasRadioListener implements RadioGroup.OnCheckedChangeListener {
    OverseasRadioListener(AddEpidemicWorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio_to_overseas_no:
                activity.overseasTravel = 0;
                break;
            case R.id.radio_to_overseas_yes:
                activity.overseasTravel = 1;
                break;
            // Any other checked ID, including -1 when the group is cleared, leaves the previous
            // value in place.
            default:
                break;
        }
    }

    final AddEpidemicWorkerInfoActivity activity;
}
