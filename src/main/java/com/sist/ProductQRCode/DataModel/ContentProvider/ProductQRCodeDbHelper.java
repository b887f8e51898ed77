/*
 * Opens or creates the ProductQRCode.db SQLite file at schema version 1 and defines its five
 * tables from the column classes' constants. Each table gets an autoincrement _id primary key
 * followed by text columns; sellers has four and the others have two. ProductQRCodeContentProvider
 * builds one helper in its onCreate and keeps the writable database it returns.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 帮助类
 */
public final class ProductQRCodeDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "ProductQRCode.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
     * all five tables and their rows before recreating them.
     */
    private static final int DATABASE_VERSION = 1;

    public ProductQRCodeDbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs when the database file is first created. Autoincrement makes SQLite record each
        // table's last _id in sqlite_sequence, which the provider's whole-table delete resets.
        sqLiteDatabase.execSQL("create table " + SellersColumns.TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                SellersColumns.MAIN_ID + " text, " +
                SellersColumns.ENT_NAME + " text, " +
                SellersColumns.PARENT_MAIN_ID + " text, " +
                SellersColumns.CITY_ID + " text" +
                ")");
        sqLiteDatabase.execSQL("create table " + CanteensColumns.TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                CanteensColumns.MAIN_ID + " text, " +
                CanteensColumns.ENT_NAME + " text" +
                ")");
        sqLiteDatabase.execSQL("create table " + GsEntColumns.TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                GsEntColumns.MAIN_ID + " text, " +
                GsEntColumns.ENT_NAME + " text" +
                ")");
        sqLiteDatabase.execSQL("create table " + SsEntColumns.TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                SsEntColumns.MAIN_ID + " text, " +
                SsEntColumns.ENT_NAME + " text" +
                ")");
        sqLiteDatabase.execSQL("create table " + ProductCategoryColumns.TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                ProductCategoryColumns.CATEGORY_NAME + " text, " +
                ProductCategoryColumns.CATEGORY_VALUE + " text" +
                ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        // Drops all five tables whatever the old and new versions are, so an upgrade discards
        // every stored row; IF EXISTS lets this run even when some tables are absent.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SellersColumns.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CanteensColumns.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GsEntColumns.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SsEntColumns.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ProductCategoryColumns.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
