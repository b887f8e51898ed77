/*
 * Records the yes/no radio choice in the activity's heilongjiangTravel field, storing 1 for the
 * yes button and 0 for the no button.
 */
package com.sist.ProductQRCode;

import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class HeilongjiangRadioListener implements RadioGroup.OnCheckedChangeListener {

    final AddEpidemicWorkerInfoActivity activity;

    HeilongjiangRadioListener(AddEpidemicWorkerInfoActivity addEpidemicWorkerInfoActivity) {
        this.activity = addEpidemicWorkerInfoActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_to_heilongjiang_no:
                activity.heilongjiangTravel = 0;
                break;
            case R.id.radio_to_heilongjiang_yes:
                activity.heilongjiangTravel = 1;
                return;
            // Any other checked id, including -1 when the group is cleared, leaves the previous
            // value untouched.
            default:
                break;
        }
    }
}
