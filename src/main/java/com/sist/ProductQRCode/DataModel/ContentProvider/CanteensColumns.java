/*
 * Column names, table name, content URI and the two UriMatcher codes for the canteens table, which
 * ProductQRCodeDbHelper creates and ProductQRCodeContentProvider routes by these codes.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表列
 * 餐饮企业
 */
public final class CanteensColumns implements BaseColumns
{
    public static final String TABLE_NAME = "canteens";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sist.provider.ProductQRCodeProvider/" + TABLE_NAME);
    public static final int CONTENT_DIR_TYPE = 10;
    public static final int CONTENT_ITEM_TYPE = 20;

    public static final String MAIN_ID = "MainID";
    public static final String ENT_NAME = "EntName";

}
