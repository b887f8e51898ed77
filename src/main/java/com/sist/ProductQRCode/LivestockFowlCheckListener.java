/*
 * Records the chosen fowl kind on AddLivestockEntReportInfoActivity: chicken 1, duck 2, goose 3.
 * Any other id leaves fowlType unchanged. LivestockAnimalCheckListener sets the value to 1 when
 * fowl is picked and to 0 for other animals.
 */
package com.sist.ProductQRCode;

import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class LivestockFowlCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AddLivestockEntReportInfoActivity activity;

    LivestockFowlCheckListener(final AddLivestockEntReportInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_fowlChicken:
                this.activity.fowlType = 1;
                break;
            case R.id.radio_fowlDuck:
                this.activity.fowlType = 2;
                return;
            case R.id.radio_fowlGoose:
                this.activity.fowlType = 3;
                break;
        }
    }
}
