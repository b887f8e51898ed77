/*
 * Table name, content URI, matcher codes 1000 and 2000, and the MainID and EntName column names
 * for the gsEnt table that ProductQRCodeDbHelper creates and the provider routes.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表列
 */
public final class GsEntColumns implements BaseColumns
{
    public static final String TABLE_NAME = "gsEnt";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sist.provider.ProductQRCodeProvider/" + TABLE_NAME);
    public static final int CONTENT_DIR_TYPE = 1000;
    public static final int CONTENT_ITEM_TYPE = 2000;

    public static final String MAIN_ID = "MainID";
    public static final String ENT_NAME = "EntName";
}
