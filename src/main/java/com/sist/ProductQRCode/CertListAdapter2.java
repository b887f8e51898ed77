/*
 * Lists certificate rows for EditSsSuppliertInfoActivity from the items list, which callers fill
 * and then notify. Each row shows a 1-based index, the name, number and expiry date with label
 * strings from resources, and an expired mark. It also puts the certificate ID in a hidden view,
 * which CertItemClickListener reads when the row is tapped.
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

import com.sist.ProductQRCode.DataModel.Qualification2;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class CertListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Package-visible and filled from outside; the adapter only reads it.
     */
    List<Qualification2> items;
    final EditSsSuppliertInfoActivity activity; //外部类实例
    
    public CertListAdapter2(EditSsSuppliertInfoActivity activity, Context context)
    {
    	this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<Qualification2>();
    }

	@Override
	public int getCount() {
        return items.size();
	}

	@Override
	public Object getItem(int index) {
        return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		TextView name, no, expire; //证照名称, 证照编号, 有效期
		ImageView state; //过期标记
        // Recycled rows are reused as they are. Every view below is set again on each call, so no
        // value from an earlier row remains.
        if (view == null) {
            view = inflater.inflate(R.layout.cert_list_item, null);
        }
         
		//序号
		Button button = (Button)view.findViewById(R.id.btn_index);
		button.setText(String.valueOf(index + 1));
		
      	name = (TextView)view.findViewById(R.id.tv_cert_name); //证照名称
      	name.setText(activity.getResources().getString(R.string.string_cert_name) + ":" + this.items.get(index).qualiName);
      	name.setTag(this.items.get(index).qualiName);
      	no = (TextView)view.findViewById(R.id.tv_cert_no); //证照编号
      	no.setText(activity.getResources().getString(R.string.string_cert_no) + ":" + this.items.get(index).qualiNo);
      	no.setTag(this.items.get(index).qualiNo);
      	expire = (TextView)view.findViewById(R.id.tv_cert_expire); //有效期
      	String expiredate = this.items.get(index).expireDate;
      	// Only the text before the first "T" is kept, so yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd.
      	// An empty value or one with no "T" shows the fixed long-term-valid text instead.
      	if (TextUtils.isEmpty(expiredate) || expiredate.indexOf("T") == -1) {
      		expiredate = "长期有效";
      	} else {
      		expiredate = expiredate.substring(0, expiredate.indexOf("T"));
      	}
      	
      	expire.setText(activity.getResources().getString(R.string.string_cert_expire) + ":" + expiredate);
      	expire.setTag(expiredate);
      	
      	state = (ImageView)view.findViewById(R.id.img_cert_state); // 是否过期
      	String expiretip = this.items.get(index).expireDateTip;
      	// Only the tip "正常" (in any case) hides the mark. Any other value, including null, shows
      	// the expired icon and makes it visible again on a recycled row.
      	if ("正常".equalsIgnoreCase(expiretip)) {
          	state.setVisibility(View.GONE); //隐藏
      	} else {
          	state.setImageResource(R.drawable.ic_expire); //提示过期
          	state.setVisibility(View.VISIBLE); //显示
      	}
      	
      	TextView certid = (TextView)view.findViewById(R.id.tv_certid); //证照ID
      	certid.setText(this.items.get(index).certId);  

		return view;
	}

}
