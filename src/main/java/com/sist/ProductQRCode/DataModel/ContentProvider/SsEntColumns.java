/*
 * Table name, content URI, matcher codes 10000 and 20000, and the MainID and EntName column names
 * for the ssEnt table, laid out like gsEnt and canteens.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表列
 */
public final class SsEntColumns implements BaseColumns
{
    public static final String TABLE_NAME = "ssEnt";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sist.provider.ProductQRCodeProvider/" + TABLE_NAME);
    public static final int CONTENT_DIR_TYPE = 10000;
    public static final int CONTENT_ITEM_TYPE = 20000;

    public static final String MAIN_ID = "MainID";
    public static final String ENT_NAME = "EntName";
}
