/*
 * Feeds a ListView with qualification rows for CertListActivity from one of two lists: certList
 * when listType is 101, productList otherwise. getView fills a recycled cert_list_item row with a
 * 1-based index, a name, a number or batch, an expiry date and a state icon. It also puts the
 * record id into the tv_certid text, which CertListItemClickListener reads back. The list used for
 * the count and the name column follows listType, while the number, expiry, icon and id columns
 * follow the activity's activityType, so the two values are expected to match for a row to read a
 * single list.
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

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class CertListAdapter extends BaseAdapter {
    /**
     * Starts empty and is package-visible so other classes in the package can fill it. It is read
     * when listType is 101.
     */
    List<com.sist.ProductQRCode.DataModel.Qualification2> certList;
    final CertListActivity activity;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 101 selects certList, and any other value selects productList in getCount, getItem and the
     * name column.
     */
    private int listType;
    List<com.sist.ProductQRCode.DataModel.Qualification> productList;

    public CertListAdapter(CertListActivity certListActivity, Context context2, int i) {
        this.activity = certListActivity;
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.listType = i;
        this.certList = new ArrayList();
        this.productList = new ArrayList();
    }

    public final int getCount() {
        return (this.listType == 101 ? this.certList : this.productList).size();
    }

    public final Object getItem(int i) {
        return (this.listType == 101 ? this.certList : this.productList).get(i);
    }

    /**
     * The row position doubles as its id, so ids shift whenever items are added or removed above a
     * row.
     */
    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        TextView textView;
        String str;
        TextView textView2;
        String str2;
        TextView textView3;
        String str3;
        TextView textView4;
        String str4;
        // Inflates only when no recycled row is offered. With a null parent, the layout root's
        // layout params are not applied.
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.cert_list_item, (ViewGroup) null);
        } else {
            view2 = view;
        }
        Button button2 = (Button) view2.findViewById(R.id.btn_index);
        // Positions are zero-based, so the first row shows 1.
        button2.setText(String.valueOf(i + 1));
        TextView textView5 = (TextView) view2.findViewById(R.id.tv_cert_name);
        if (this.listType == 101) {
            textView5.setText(this.certList.get(i).qualiName);
            textView = textView5;
            str = this.certList.get(i).qualiName;
        } else {
            textView5.setText(this.productList.get(i).qualiName);
            textView = textView5;
            str = this.productList.get(i).qualiName;
        }
        // Each text view also carries its raw value as a tag, without the label prefix.
        textView.setTag(str);
        TextView textView6 = (TextView) view2.findViewById(R.id.tv_cert_no);
        if (this.activity.activityType == 101) {
            textView6.setText(this.activity.getResources().getString(R.string.string_cert_no) + ":" + this.certList.get(i).qualiNo);
            textView2 = textView6;
            str2 = this.certList.get(i).qualiNo;
        } else {
            textView6.setText(this.activity.getResources().getString(R.string.string_product_batch) + ":" + this.productList.get(i).productBatch);
            textView2 = textView6;
            str2 = this.productList.get(i).productBatch;
        }
        textView2.setTag(str2);
        TextView textView7 = (TextView) view2.findViewById(R.id.tv_cert_expire);
        if (this.activity.activityType == 101) {
            textView3 = textView7;
            str3 = this.certList.get(i).expireDate;
        } else {
            textView3 = textView7;
            str3 = this.productList.get(i).expireDate;
        }
        // A missing date, or one without a "T" separator, is shown as long-term valid. Otherwise
        // only the part before "T" is kept, so a value shaped like yyyy-MM-ddTHH:mm:ss shows as
        // yyyy-MM-dd.
        if (TextUtils.isEmpty(str3) || str3.indexOf("T") == -1) {
            textView3.setText(this.activity.getResources().getString(R.string.string_cert_expire) + ":" + "长期有效");
            str4 = "长期有效";
            textView4 = textView7;
        } else {
            String substring2 = str3.substring(0, str3.indexOf("T"));
            textView7.setText(this.activity.getResources().getString(R.string.string_cert_expire) + ":" + substring2);
            str4 = substring2;
            textView4 = textView7;
        }
        textView4.setTag(str4);
        ImageView imageView2 = (ImageView) view2.findViewById(R.id.img_cert_state);
        // Certificate rows hide the icon only when expireDateTip equals "正常" (normal). Any other
        // tip, including null, shows the expired icon.
        if (this.activity.activityType == 101) {
            if ("正常".equalsIgnoreCase(this.certList.get(i).expireDateTip)) {
                imageView2.setVisibility(View.GONE);
            } else {
                imageView2.setImageResource(R.drawable.ic_expire);
                imageView2.setVisibility(View.VISIBLE);
            }
        } else if (AppUtils.isBeforeToday(AppUtils.parseDate(this.productList.get(i).expireDate))) {
            imageView2.setImageResource(R.drawable.ic_expire);
            imageView2.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(this.productList.get(i).state) && (this.productList.get(i).state.equalsIgnoreCase("4") || this.productList.get(i).state.equalsIgnoreCase("6"))) {
            imageView2.setImageResource(R.drawable.ic_no_pass);
            imageView2.setVisibility(View.VISIBLE);
        } else {
            imageView2.setVisibility(View.GONE);
        }
        // tv_certid holds the id that the click listener sends to the server: certId for
        // certificates and qualiId for products.
        TextView textView8 = (TextView) view2.findViewById(R.id.tv_certid);
        if (this.activity.activityType == 101) {
            textView8.setText(this.certList.get(i).certId);
        } else {
            textView8.setText(this.productList.get(i).qualiId);
        }
        return view2;
    }
}
