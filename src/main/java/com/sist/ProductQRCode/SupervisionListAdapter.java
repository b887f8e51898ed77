/*
 * Binds each SampleInfo to a supervision list row. The sampleInfo field is a JSON object string
 * whose fields fill the number, date, conclusion and unqualified-count texts, while
 * detectionItemInfo is kept as a tag on the arrow image. Values are also stored as view tags so
 * SupervisionItemClickListener can read them from the tapped row. SupervisionListHandler fills the
 * items list and then notifies the adapter.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.SampleInfo;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SupervisionListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    List<SampleInfo> items;
    private Context context;
    final SupervisionActivity activity;

    public SupervisionListAdapter(SupervisionActivity supervisionActivity, Context context) {
        items = null;
        activity = supervisionActivity;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.items = new ArrayList<SampleInfo>();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView nextView;
        TextView reportNo;
        TextView reportConclude;
        View view;
        // Rows are recycled, so every value below is written again on each call, including the
        // 1-based index number: position 0 shows "1".
        if (convertView == null) {
            view = (View) layoutInflater.inflate(R.layout.supervision_list_item, null);
        } else {
            view = convertView;
        }
        ((Button) view.findViewById(R.id.btn_index))
                .setText(String.valueOf(position + 1));
        nextView = (ImageView) view.findViewById(R.id.imageView_next);
        reportNo = (TextView)
                view.findViewById(R.id.textView_no);
        String supervisionStr = items.get(position).sampleInfo;
        // Set before parsing, so the arrow's tag is current even when the JSON fails to parse.
        nextView.setTag(items.get(position).detectionItemInfo);

        // If sampleInfo is not valid JSON, the exception is printed and the view is returned with
        // only the index and the arrow tag updated.
        try {
            // optString reads any missing key as an empty string, so every field of the row is
            // still set again.
            JSONObject job = new JSONObject(supervisionStr);
            String counts = job.optString("unqualifiedItemsCount");
            String noteDate = job.optString("sampleDate");
            String reportCode = job.optString("sampleCode");
            String reportStatus = job.optString("detectionResultCode");
            String reportResult = job.optString("conclusion");

            // A missing code or the literal text "null" hides the arrow and makes the tag fall
            // back to the sample code; for example, {"sampleCode":"S1"} tags the number view with
            // "S1", and its row ignores taps.
            if (TextUtils.isEmpty(reportStatus) || "null".equalsIgnoreCase(reportStatus)) {
                nextView.setVisibility(View.GONE);
                reportStatus = reportCode;
            } else {
                nextView.setVisibility(View.VISIBLE);
            }

            reportNo.setText("抽样单编号:" + String.valueOf(reportCode));
            reportNo.setTag(reportStatus);

            ((TextView) view.findViewById(R.id.textView_date)).setText(activity.getResources().getString(R.string.string_supervision_date) + ":" + noteDate);

            reportConclude = (TextView) view.findViewById(R.id.textView_quali_count);
            reportConclude.setText("报告结论:" + String.valueOf(reportResult));
            reportConclude.setTag(reportResult);

            reportConclude = (TextView) view.findViewById(R.id.textView_unquali);
            reportConclude.setText(activity.getResources().getString(R.string.string_supervision_unquali) + ":" + counts + "项");
            reportConclude.setTag(counts);

            // Reset to visible first because a recycled row may have hidden it.
            ImageView resultImage = (ImageView) view.findViewById(R.id.imgView_result);
            resultImage.setVisibility(View.VISIBLE);
            // Only the two exact conclusion texts for a qualified and an unqualified sample get an
            // icon, with case ignored; any other conclusion, including an empty one, hides the
            // image.
            if ("纯抽检合格样品".equalsIgnoreCase(reportResult)) {
                resultImage.setImageResource(R.drawable.ic_quali);
            } else if ("纯抽检不合格样品".equalsIgnoreCase(reportResult)) {
                resultImage.setImageResource(R.drawable.ic_unquali);
            } else {
                resultImage.setVisibility(View.GONE);
            }
            resultImage.setTag(reportResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
