/*
 * Names the sellers table, its content URI, the matcher codes 1 for the whole table and 2 for one
 * row by _id, and the four text columns that ProductQRCodeDbHelper adds after _id.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表列
 * 销货单位
 */
public final class SellersColumns implements BaseColumns
{
    public static final String TABLE_NAME = "sellers";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sist.provider.ProductQRCodeProvider/" + TABLE_NAME);
    public static final int CONTENT_DIR_TYPE = 1;
    public static final int CONTENT_ITEM_TYPE = 2;

    public static final String MAIN_ID = "MainID";
    public static final String ENT_NAME = "EntName";
    public static final String PARENT_MAIN_ID = "ParentMainID";
    public static final String CITY_ID = "CityID";
}
