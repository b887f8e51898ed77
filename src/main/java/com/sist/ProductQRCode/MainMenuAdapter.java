/*
 * List adapter for MainActivity's menu. It is backed by an items list that callers assign
 * directly, and it reports zero rows until that list is set. Rows reuse the personal_list_item
 * layout with the icon hidden and only the title shown.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.List;

/**
 *  功能：设置界面的列表适配器
 *
 */
public final class MainMenuAdapter extends BaseAdapter 
{
    final MainActivity mainActivity;
    private LayoutInflater inflater;
    List<MainListItem> items = null;       
    public MainMenuAdapter(MainActivity mainActivity, Context context)
    {
        this.mainActivity = mainActivity;
        inflater = LayoutInflater.from(context);
    } 
    @Override
    public final int getCount() 
    {
        return  items == null?0:items.size();
    }   
    @Override
    public final Object getItem(int position)
    {    
        return items == null?null:items.get(position);
    }   
    @Override
    public final long getItemId (int position) 
    {
        // Row ids come from MainListItem.id rather than the position, so click callbacks receive
        // that id.
        return items.get(position).id;
    }   
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {   
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.personal_list_item, null);
        }
        if(items == null)
        {
            return convertView;
        }
          
        ImageView imgView = (ImageView)convertView.findViewById(R.id.item_img);
        // The icon view is always hidden, so iconResId is never displayed by this adapter.
        imgView.setVisibility(View.GONE);
        
        TextView itemView = (TextView)convertView.findViewById(R.id.item_tv);
        itemView.setText(items.get(position).title);
        
        return convertView;
    }  
}
