package com.sist.ProductQRCode.Custom.CityPicker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the item views of a WheelView from an array; each item shows its toString() text in the
 * text view of the item layout.
 */
public class ArrayWheelAdapter<T> {

    private static final int NO_RESOURCE = 0;

    private final Context context;
    private final T[] items;

    private int itemResource = NO_RESOURCE;
    private int itemTextResource = NO_RESOURCE;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * An index outside the array gives an empty item, which keeps the current item centred at the
     * ends of a wheel that does not cycle.
     */
    View getItem(int index, ViewGroup parent) {
        View view;
        TextView textView;
        if (itemResource != NO_RESOURCE) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            textView = (TextView) (itemTextResource != NO_RESOURCE ? view.findViewById(itemTextResource) : view);
        } else {
            textView = new TextView(context);
            view = textView;
        }
        textView.setText(index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "");
        return view;
    }
}
