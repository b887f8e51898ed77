/*
 * List adapter for PersonalInfoActivity's menu, backed by an items list that callers assign
 * directly. While that list is null, the adapter has no rows and getView returns the bare inflated
 * layout. Each row shows the item's icon and text, and the row id is just the position.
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
 * 功能：个人中心界面的列表适配器
 *
 */
public final class PersonalInfoAdapter extends BaseAdapter 
{
    final PersonalInfoActivity activity;
    private LayoutInflater inflater;
    List<PersonalInfoItem> items = null;       
    public PersonalInfoAdapter(PersonalInfoActivity activity, Context context)
    {
        this.activity = activity;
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
    public final long getItemId(int position) 
    {
        return position;
    }   
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {   
        // A recycled row is reused when one is given. Both the image and the text are overwritten,
        // so nothing from the previous row remains.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.personal_list_item, null);
        }
        if(items == null)
        {
            return convertView;
        }
          
        ImageView imgView = (ImageView)convertView.findViewById(R.id.item_img);
        imgView.setImageResource(items.get(position).imageResId);
        
        TextView itemView = (TextView)convertView.findViewById(R.id.item_tv);
        itemView.setText(items.get(position).text);
        
        return convertView;
    }  
}
