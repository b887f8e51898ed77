/*
 * Keeps a name-to-value map of product categories and moves it between three places.
 * parseCategories fills the map from a server response. saveCategories inserts each pair through
 * the ContentResolver at ProductCategoryColumns.CONTENT_URI. queryCategories reads every row at
 * that URI back into a new map. Because the store is a HashMap, a duplicate CategoryName keeps
 * only the last value seen.
 */
package com.sist.ProductQRCode.DataModel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sist.ProductQRCode.DataModel.ContentProvider.ProductCategoryColumns;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategory {
	private static final String TAG = "ad";

	// 商品类别
	public HashMap<String, String> categories = new HashMap<String, String>();

	/**
	 * 解析从服务器请求到的商品类别数据
	 */
	public static ProductCategory parseCategories(String requestResult) {
		ProductCategory category = new ProductCategory();

		try {
			JSONObject root = new JSONObject(requestResult);

			JSONArray categories = root.getJSONArray("data");
			if (categories == null) {

				return null;
			}

			// Each data element needs both CategoryName and CategoryValue. One missing key throws,
			// and the method returns null rather than a partial map.
			for (int i = 0; i < categories.length(); ++i) {
				JSONObject productObject = categories.getJSONObject(i);

				String CategoryName = productObject.getString("CategoryName");
				String CategoryValue = productObject.getString("CategoryValue");

				category.categories.put(CategoryName, CategoryValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();

			return null;
		}

		return category;
	}

	/**
	 * 查询本地数据库保存的商品类别数据
	 */
	public static HashMap<String,String> queryCategories(Context context) {
		ContentResolver resolver = context.getContentResolver();

		HashMap<String, String> categories = new HashMap<String, String>();

		try{
			// Once the resolver is obtained, a null cursor or any exception inside the try still
			// yields a map, possibly empty, holding whatever rows were read before the failure.
			Cursor cursor = resolver.query( ProductCategoryColumns.CONTENT_URI , null, null, null, null);
			if(null == cursor) {

				return categories;
			}

			while(cursor.moveToNext()) {

				cursor.getInt(cursor.getColumnIndex("_id"));
				String categoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
				String categoryValue = cursor.getString(cursor.getColumnIndex("CategoryValue"));

				categories.put(categoryName, categoryValue);
			}

			cursor.close();

            new StringBuilder("查询到：").append(String.valueOf(cursor.getCount())).append("条商品类别数据");
		}catch(Exception e) {
            new StringBuilder("商品类别数据查询出错，").append(e.getMessage());
		}

		return categories;
	}

    /**
     * 保存商品类别数据对象到数据库中
     */
    public static void saveCategories(Context context, ProductCategory productCategory) {
		// An empty map returns before anything is touched. Otherwise AppUtils.clearPrefs is called
		// with "ProductCategory" before any row is inserted.
		int size = productCategory.categories.size();
		if(size <= 0)
			return;

        AppUtils.clearPrefs(context, "ProductCategory");

		ContentResolver resolver = context.getContentResolver();

		// 添加商品类别数据
		Iterator<String> iterator = productCategory.categories.keySet().iterator();
        // Rows are inserted one at a time. An exception stops the loop, so earlier inserts stay in
        // place and the remaining pairs are skipped.
        try {
            while(iterator.hasNext()) {
                String categoryName = iterator.next();
                String value = productCategory.categories.get(categoryName);

                ContentValues categoryValues = new ContentValues();
                categoryValues.put("CategoryName", categoryName);
                categoryValues.put("CategoryValue", value);

                Uri uri = resolver.insert(ProductCategoryColumns.CONTENT_URI, categoryValues);

                new StringBuilder("商品类别添加成功，URI:").append(uri);
            }

            new StringBuilder("商品类别添加结束，总共").append(String.valueOf(size)).append("条数据");
        }catch(Exception e) {
            new StringBuilder("商品类别添加出错，").append(e.getMessage());
        }
	}
}
