/*
 * Opens SupervisionReportActivity for a tapped supervision row, passing the report number and
 * detection item info as extras read from view tags that SupervisionListAdapter set when it bound
 * the row.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.androidapp.R;

final class SupervisionItemClickListener implements AdapterView.OnItemClickListener {
    final SupervisionActivity activity;

    SupervisionItemClickListener(SupervisionActivity supervisionActivity) {
        activity = supervisionActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View clickView,
                                  int arg2, long id) {
        ImageView nextView = (ImageView) clickView.findViewById(R.id.imageView_next);
        TextView reportNo = (TextView) clickView.findViewById(R.id.textView_no);
        // The adapter hides the arrow when the row has no detection result code, so such rows
        // ignore taps; for visible arrows the "ReportNo" tag holds that code.
        if (nextView.getVisibility() == View.VISIBLE) {
            String reportNoStr = (String) reportNo.getTag();
            String detectionItemInfo = (String) nextView.getTag();
            Intent intent = new Intent(activity, SupervisionReportActivity.class);
            intent.putExtra("ReportNo", reportNoStr);
            intent.putExtra("detectionItemInfo", detectionItemInfo);
            activity.startActivity(intent);
        }
    }
}
