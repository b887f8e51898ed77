/*
 * Exposes five SQLite tables through the authority com.sist.provider.ProductQRCodeProvider by
 * turning content URIs into SQLiteDatabase calls. A static UriMatcher maps each table path to that
 * table's dir code, and each path plus a numeric id to its item code. Every operation matches the
 * URI first, then picks the table and, for item codes, an _id filter. onCreate opens one writable
 * database through ProductQRCodeDbHelper and keeps it in a field that insert, query, update and
 * delete all use, so none of them can run before onCreate. Writes notify observers, and query
 * cursors register for notifications on the queried URI.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 内容提供者
 */
public class ProductQRCodeContentProvider extends ContentProvider
{
    /**
     * Starts with NO_MATCH, so an unregistered URI matches -1, which no switch below handles:
     * getTableName returns null, while getType, delete and update throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Registers two patterns per table: the bare path for the whole table and path/# for a single
     * row, where # accepts only digits. Codes must be unique across tables because the switches
     * below share one code space; for example sellers/5 matches code 2 and gsEnt matches 1000.
     */
    static
    {
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", SellersColumns.TABLE_NAME, SellersColumns.CONTENT_DIR_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", SellersColumns.TABLE_NAME + "/#", SellersColumns.CONTENT_ITEM_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", CanteensColumns.TABLE_NAME, CanteensColumns.CONTENT_DIR_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", CanteensColumns.TABLE_NAME + "/#", CanteensColumns.CONTENT_ITEM_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", GsEntColumns.TABLE_NAME, GsEntColumns.CONTENT_DIR_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", GsEntColumns.TABLE_NAME + "/#", GsEntColumns.CONTENT_ITEM_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", SsEntColumns.TABLE_NAME, SsEntColumns.CONTENT_DIR_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", SsEntColumns.TABLE_NAME + "/#", SsEntColumns.CONTENT_ITEM_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", ProductCategoryColumns.TABLE_NAME, ProductCategoryColumns.CONTENT_DIR_TYPE);
        uriMatcher.addURI("com.sist.provider.ProductQRCodeProvider", ProductCategoryColumns.TABLE_NAME + "/#", ProductCategoryColumns.CONTENT_ITEM_TYPE);
    }

    /**
     * Collapses a table's dir and item codes to its name, so sellers and sellers/7 both give
     * "sellers"; returns null for a URI that matched nothing.
     */
    private static String getTableName(Uri uri)
    {
        int type = uriMatcher.match(uri);

        String tableName = null;
        switch (type)
        {
            case SellersColumns.CONTENT_DIR_TYPE:
            case SellersColumns.CONTENT_ITEM_TYPE:
                tableName = SellersColumns.TABLE_NAME;
                break;
            case CanteensColumns.CONTENT_DIR_TYPE:
            case CanteensColumns.CONTENT_ITEM_TYPE:
                tableName = CanteensColumns.TABLE_NAME;
                break;
            case ProductCategoryColumns.CONTENT_DIR_TYPE:
            case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                tableName = ProductCategoryColumns.TABLE_NAME;
                break;
            case GsEntColumns.CONTENT_DIR_TYPE:
            case GsEntColumns.CONTENT_ITEM_TYPE:
                tableName = GsEntColumns.TABLE_NAME;
                break;
            case SsEntColumns.CONTENT_DIR_TYPE:
            case SsEntColumns.CONTENT_ITEM_TYPE:
                tableName = SsEntColumns.TABLE_NAME;
                break;
        }

        return tableName;
    }

    /**
     * Opened once in onCreate and shared by every CRUD method for the provider's lifetime; nothing
     * in this class closes it.
     */
    private SQLiteDatabase database;
    private ProductQRCodeDbHelper dbHelper;

    /**
     * Dir URIs delete with the caller's selection and arguments and return the count
     * SQLiteDatabase.delete reports; item URIs delete at most the one row whose _id is the last
     * path segment.
     */
    @Override
    public int delete(Uri uri, String s, String[] strings)
    {
        // The second path segment is the id for item URIs such as canteens/12; for dir URIs it is
        // empty and unused, since only the item branches read it.
        String rowId = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";

        int type = uriMatcher.match(uri);
        int rowCount = 0;

        String tableName = null;
        switch (type)
        {
            case SellersColumns.CONTENT_DIR_TYPE:
                tableName = SellersColumns.TABLE_NAME;
                rowCount = database.delete(tableName, s, strings);
                // Sets the table's autoincrement counter back to zero after a whole-table delete,
                // whatever the selection matched, so SQLite continues from the highest remaining
                // _id plus one, or from 1 if the table is now empty.
                database.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
                break;
            case SellersColumns.CONTENT_ITEM_TYPE:
                tableName = SellersColumns.TABLE_NAME;
                // Single-row deletes use only _id and drop the caller's selection and its
                // arguments.
                rowCount = database.delete(tableName, BaseColumns._ID + "=" + rowId, null);
                break;
            case CanteensColumns.CONTENT_DIR_TYPE:
                tableName = CanteensColumns.TABLE_NAME;
                rowCount = database.delete(tableName, s, strings);
                database.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
                break;
            case CanteensColumns.CONTENT_ITEM_TYPE:
                tableName = CanteensColumns.TABLE_NAME;
                rowCount = database.delete(tableName, BaseColumns._ID + "=" + rowId, null);
                break;
            case ProductCategoryColumns.CONTENT_DIR_TYPE:
                tableName = ProductCategoryColumns.TABLE_NAME;
                rowCount = database.delete(tableName, s, strings);
                database.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
                break;
            case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                tableName = ProductCategoryColumns.TABLE_NAME;
                rowCount = database.delete(tableName, BaseColumns._ID + "=" + rowId, null);
                break;
            case GsEntColumns.CONTENT_DIR_TYPE:
                tableName = GsEntColumns.TABLE_NAME;
                rowCount = database.delete(tableName, s, strings);
                database.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
                break;
            case GsEntColumns.CONTENT_ITEM_TYPE:
                tableName = GsEntColumns.TABLE_NAME;
                rowCount = database.delete(tableName, BaseColumns._ID + "=" + rowId, null);
                break;
            case SsEntColumns.CONTENT_DIR_TYPE:
                tableName = SsEntColumns.TABLE_NAME;
                rowCount = database.delete(tableName, s, strings);
                database.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
                break;
            case SsEntColumns.CONTENT_ITEM_TYPE:
                tableName = SsEntColumns.TABLE_NAME;
                rowCount = database.delete(tableName, BaseColumns._ID + "=" + rowId, null);
                break;
            // An unmatched URI throws here, before any notification is sent.
            default:
                throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // Notifies observers of the URI exactly as passed in, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    /**
     * Returns a MIME type for each matcher code: a dir type for table URIs and an item type for id
     * URIs. Anything unmatched throws.
     */
    @Override
    public String getType(Uri uri)
    {
        int type = uriMatcher.match(uri);

        switch (type)
        {
            case SellersColumns.CONTENT_DIR_TYPE:
                return "vnd.android.cursor.dir/vnd.sist.sellers";
            case SellersColumns.CONTENT_ITEM_TYPE:
                return "vnd.android.cursor.item/vnd.sist.sellers";
            case CanteensColumns.CONTENT_DIR_TYPE:
                return "vnd.android.cursor.dir/vnd.sist.canteens";
            case CanteensColumns.CONTENT_ITEM_TYPE:
                return "vnd.android.cursor.item/vnd.sist.canteens";
            case ProductCategoryColumns.CONTENT_DIR_TYPE:
                return "vnd.android.cursor.dir/vnd.sist.productCategory";
            case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                return "vnd.android.cursor.item/vnd.sist.productCategory";
            case GsEntColumns.CONTENT_DIR_TYPE:
                return "vnd.android.cursor.dir/vnd.sist.gsEnt";
            case GsEntColumns.CONTENT_ITEM_TYPE:
                return "vnd.android.cursor.item/vnd.sist.gsEnt";
            case SsEntColumns.CONTENT_DIR_TYPE:
                return "vnd.android.cursor.dir/vnd.sist.ssEnt";
            case SsEntColumns.CONTENT_ITEM_TYPE:
                return "vnd.android.cursor.item/vnd.sist.ssEnt";
            default:
                throw new IllegalArgumentException("Unkown uri:" + uri);
        }
    }

    /**
     * Accepts either a table URI or a row URI, since getTableName ignores the id; the id in the
     * URI is not used, and the new row's id comes from SQLite.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        String tableName = getTableName(uri);
        if (tableName == null)
        {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }
        // SQLiteDatabase.insert returns -1 when the insert fails, which skips to the SQLException
        // at the end.
        long rowId = database.insert(tableName, null, contentValues);

        // Autoincrement ids start at 1, so any positive id means the row was stored.
        if (rowId > 0)
        {
            int type = uriMatcher.match(uri);
            Uri rowUri = null;
            switch (type)
            {
                case SellersColumns.CONTENT_DIR_TYPE:
                case SellersColumns.CONTENT_ITEM_TYPE:
                    rowUri = SellersColumns.CONTENT_URI;
                    break;
                case CanteensColumns.CONTENT_DIR_TYPE:
                case CanteensColumns.CONTENT_ITEM_TYPE:
                    rowUri = CanteensColumns.CONTENT_URI;
                    break;
                case ProductCategoryColumns.CONTENT_DIR_TYPE:
                case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                    rowUri = ProductCategoryColumns.CONTENT_URI;
                    break;
                case GsEntColumns.CONTENT_DIR_TYPE:
                case GsEntColumns.CONTENT_ITEM_TYPE:
                    rowUri = GsEntColumns.CONTENT_URI;
                    break;
                case SsEntColumns.CONTENT_DIR_TYPE:
                case SsEntColumns.CONTENT_ITEM_TYPE:
                    rowUri = SsEntColumns.CONTENT_URI;
                    break;
            }

            if (rowUri != null)
            {
                // Builds the new row's URI from the table's CONTENT_URI, so sellers with id 8
                // gives .../sellers/8. It notifies observers of that row URI rather than of the
                // URI passed in.
                rowUri = ContentUris.withAppendedId(rowUri, rowId);
                getContext().getContentResolver().notifyChange(rowUri, null);
                return rowUri;
            }
        }
        throw new SQLException("failed to insert row into " + uri);
    }

    /**
     * getWritableDatabase creates the tables on first use by invoking the helper's onCreate, or
     * onUpgrade when the stored version is older.
     */
    @Override
    public boolean onCreate()
    {
        Context context = getContext();
        dbHelper = new ProductQRCodeDbHelper(context);
        database = dbHelper.getWritableDatabase();
        // Returning false tells the framework the provider failed to start.
        return (database == null) ? false : true;
    }

    /**
     * Sets the table from the URI and, for item URIs, adds an _id filter that SQLiteQueryBuilder
     * ANDs with the caller's selection. Projection, selection, arguments and sort order pass
     * straight through, with no grouping.
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName(uri));

        int type = uriMatcher.match(uri);
        switch (type)
        {
            case SellersColumns.CONTENT_ITEM_TYPE:
                // For sellers/3 this yields _id=3, combined with any selection passed in.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case CanteensColumns.CONTENT_ITEM_TYPE:
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case GsEntColumns.CONTENT_ITEM_TYPE:
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case SsEntColumns.CONTENT_ITEM_TYPE:
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
        }
        Cursor cursor = qb.query(database, strings, s, strings1, null, null, s1);
        // Registers the cursor on the queried URI so that later notifyChange calls from the write
        // methods can prompt observers to reload it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Mirrors delete: dir URIs update the rows chosen by the caller's selection, while item URIs
     * update only the row with the id segment and ignore the selection and its arguments. Returns
     * the count SQLiteDatabase.update reports.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings)
    {
        String rowId = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";

        int type = uriMatcher.match(uri);

        int rowCount;
        String tableName = null;
        switch (type)
        {
            case SellersColumns.CONTENT_DIR_TYPE:
                tableName = SellersColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, s, strings);
                break;
            case SellersColumns.CONTENT_ITEM_TYPE:
                tableName = SellersColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, BaseColumns._ID + "=" + rowId, null);
                break;
            case CanteensColumns.CONTENT_DIR_TYPE:
                tableName = CanteensColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, s, strings);
                break;
            case CanteensColumns.CONTENT_ITEM_TYPE:
                tableName = CanteensColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, BaseColumns._ID + "=" + rowId, null);
                break;
            case ProductCategoryColumns.CONTENT_DIR_TYPE:
                tableName = ProductCategoryColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, s, strings);
                break;
            case ProductCategoryColumns.CONTENT_ITEM_TYPE:
                tableName = ProductCategoryColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, BaseColumns._ID + "=" + rowId, null);
                break;
            case GsEntColumns.CONTENT_DIR_TYPE:
                tableName = GsEntColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, s, strings);
                break;
            case GsEntColumns.CONTENT_ITEM_TYPE:
                tableName = GsEntColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, BaseColumns._ID + "=" + rowId, null);
                break;
            case SsEntColumns.CONTENT_DIR_TYPE:
                tableName = SsEntColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, s, strings);
                break;
            case SsEntColumns.CONTENT_ITEM_TYPE:
                tableName = SsEntColumns.TABLE_NAME;
                rowCount = database.update(tableName, contentValues, BaseColumns._ID + "=" + rowId, null);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // Notifies on the URI as passed in, even when rowCount is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }
}
