/*
 * Binds the scan-history list to MyHistoryListActivity, which owns the data: the row count comes
 * from its recordCount field and each row from readHistoryRecord(position). getView fills five
 * fields with labelled text and stores each raw value as that view's tag, which
 * HistoryItemClickListener later reads back on a tap.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sun.androidapp.R;

public final class HistoryListAdapter extends BaseAdapter 
{
    final MyHistoryListActivity activity;
    private LayoutInflater inflater;
    private Context context;
             
    public HistoryListAdapter(MyHistoryListActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(context);
    } 
    
    @Override
    public final int getCount() 
    {
        // The count is whatever the activity last set, and readHistoryRecord has to serve every
        // position below it.
        return  activity.recordCount;
    }   
    
    @Override
    public final Object getItem(int position)
    {    
        return activity.readHistoryRecord(position);
    }   
    
    @Override
    public final long getItemId(int position) 
    {
        return position;
    }   
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {   
        // A new row is inflated only when no recycled view is supplied; otherwise every field of
        // the old row is overwritten below.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.cert_list_item, null);
        }
        
        HistoryItem item = activity.readHistoryRecord(position);
        Button idText = (Button)convertView.findViewById(R.id.btn_index);
        // The index button shows a 1-based number, so position 0 is displayed as 1.
        idText.setText(String.valueOf(position + 1));
        
        TextView nameText = (TextView)convertView.findViewById(R.id.tv_cert_name);
        nameText.setText(activity.getResources().getString(R.string.string_productname)+":"+item.productName);
        nameText.setTag(item.productName);
        
        TextView noText = (TextView)convertView.findViewById(R.id.tv_cert_no);
        noText.setText(activity.getResources().getString(R.string.string_barcode)+":"+item.barcode);
        noText.setTag(item.barcode);
        
        TextView expireText = (TextView)convertView.findViewById(R.id.tv_cert_expire);
        expireText.setText(activity.getResources().getString(R.string.string_history_date)+":"+item.date);
        expireText.setTag(item.date);
        
        // Shop and supplier IDs are shown without a label and tagged as they are; the click
        // listener leaves them out when they are empty.
        TextView certIdText = (TextView)convertView.findViewById(R.id.tv_certid);
        certIdText.setText(item.shopMainId);
        certIdText.setTag(item.shopMainId);
        
        TextView subCertId = (TextView)convertView.findViewById(R.id.tv_sub_certid);
        subCertId.setText(item.supplierMainId);
        subCertId.setTag(item.supplierMainId);
        
        return convertView;
    }  
}
