/*
 * Names the productCategory table, its content URI, the matcher codes 100 for the whole table and
 * 200 for one row by _id, and its CategoryName and CategoryValue text columns, used by the helper
 * and provider.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表列
 * 分类数据
 */
public final class ProductCategoryColumns implements BaseColumns
{
    public static final String TABLE_NAME = "productCategory";
    public static final Uri CONTENT_URI = Uri.parse("content://com.sist.provider.ProductQRCodeProvider/" + TABLE_NAME);
    public static final int CONTENT_DIR_TYPE = 100;
    public static final int CONTENT_ITEM_TYPE = 200;

    public static final String CATEGORY_NAME = "CategoryName";
    public static final String CATEGORY_VALUE = "CategoryValue";
}
