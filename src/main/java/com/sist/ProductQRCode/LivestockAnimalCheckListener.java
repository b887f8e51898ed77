/*
 * Maps the animal radio buttons to codes on AddLivestockEntReportInfoActivity: pig 1, cow 2, sheep
 * 3 and fowl 4. Each non-fowl choice resets fowlType to 0 and hides the fowl type section. Fowl
 * sets fowlType to 1 and shows that section.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class LivestockAnimalCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AddLivestockEntReportInfoActivity activity;

    LivestockAnimalCheckListener(final AddLivestockEntReportInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_animalPig:
                this.activity.animalType = 1;
                this.activity.fowlType = 0;
                break;
            case R.id.radio_animalCow:
                this.activity.animalType = 2;
                this.activity.fowlType = 0;
                break;
            case R.id.radio_animalSheep:
                this.activity.animalType = 3;
                this.activity.fowlType = 0;
                break;
            case R.id.radio_animalFowl:
                // Only fowl shows the fowl type choices
                this.activity.animalType = 4;
                this.activity.fowlType = 1;
                this.activity.fowlTypeLayout.setVisibility(View.VISIBLE);
                // Returning here skips the hide below, which runs for every other id, including
                // any id the switch does not match.
                return;
        }
        this.activity.fowlTypeLayout.setVisibility(View.GONE);
    }
}
