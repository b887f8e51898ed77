/*
 * Records the Wenzhou travel answer from a radio group on AddEpidemicWorkerInfoActivity: yes sets
 * wenzhouTravel to 1, and no sets it to 0.
 */
package com.sist.ProductQRCode;

import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class WenzhouCheckListener implements RadioGroup.OnCheckedChangeListener
{
    final AddEpidemicWorkerInfoActivity activity;

    WenzhouCheckListener(AddEpidemicWorkerInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch(checkedId)
        {
            case R.id.radio_to_wenzhou_yes:
                activity.wenzhouTravel = 1;
                break;
                
            case R.id.radio_to_wenzhou_no:
                activity.wenzhouTravel = 0;
                break;
                
            // Any other checked id, including -1 when the group is cleared, leaves the previous
            // value unchanged.
            default:
                break;
        }
    }
}
