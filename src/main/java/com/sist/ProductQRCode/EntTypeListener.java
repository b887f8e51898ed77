/*
 * Maps the checked radio button of the enterprise-type group to a numeric entType on the
 * authentication activity, and shows the area layout only for the shop option. Every case also
 * sets the layout's visibility, so switching away from shop hides it again.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class EntTypeListener implements RadioGroup.OnCheckedChangeListener {
    final AuthenticationActivity activity;

    EntTypeListener(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The codes are 0, 3, 2, 6, 7, 1, 11, 9 and 8 in case order; any other id leaves entType
        // at its previous value and only hides the area layout.
        switch (checkedId) {
            case R.id.radio_manufacture:
                activity.entType = 0;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_food:
                activity.entType = 3;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_shop:
                activity.entType = 2;
                activity.entAreaLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_canteen:
                activity.entType = 6;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_farm_market:
                activity.entType = 7;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_supplier:
                activity.entType = 1;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_rr_ent:
                activity.entType = 11;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_farm_ent:
                activity.entType = 9;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_livestock_ent:
                activity.entType = 8;
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
            default:
                activity.entAreaLayout.setVisibility(View.GONE);
                break;
        }
    }
}
