/*
 * Stores the answer of a two-button radio group in the activity's hubeiTravel field: 1 for the yes
 * button and 0 for the no button.
 */
package com.sist.ProductQRCode;

import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class HubeiRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AddEpidemicWorkerInfoActivity activity;

    HubeiRadioCheckListener(AddEpidemicWorkerInfoActivity chatListActivity) {
        activity = chatListActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.radio_to_hubei_yes:
            activity.hubeiTravel = 1;
            break;
        case R.id.radio_to_hubei_no:
            activity.hubeiTravel = 0;
            break;
        // Any other id, including -1 when the group is cleared, leaves hubeiTravel at its last
        // value.
        default:
            break;
        }
    }
}
