/*
 * Keeps four local enterprise lists (sellers, canteens, GsEnt and SsEnt entries) in
 * content-provider tables, and parses the server replies that feed them. Each list follows one
 * cycle: clear the table, then save a list, which also records its size in a preference. An
 * unfiltered query returns null unless the table's row count equals that recorded size, so the
 * count acts as a check that the last save finished. Queries, clears and saves catch every
 * exception. Query errors become null, while clear and save errors are swallowed.
 */
package com.sist.ProductQRCode.DataModel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sist.ProductQRCode.DataModel.ContentProvider.CanteensColumns;
import com.sist.ProductQRCode.DataModel.ContentProvider.GsEntColumns;
import com.sist.ProductQRCode.DataModel.ContentProvider.SellersColumns;
import com.sist.ProductQRCode.DataModel.ContentProvider.SsEntColumns;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * shop：商超
 */
public class ShopDataStore {

  private static final String TAG = "ar";

  /**
   * 查询商超信息
   *
   * @param context 上下文
   * @param selection 查询的条件（如果要查询全部，这个值= null ）
   * @return 返回查询的结果
   */
  public static List<EnterpriseInfo2> querySellers(Context context, String selection) {
    // A null result means the provider gave no cursor, an unfiltered query found a row count
    // different from SellerList_Count, or something threw. Otherwise the result is a list in
    // cursor order, possibly empty.
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    List<EnterpriseInfo2> sellers = null;

    try {
      String selection2 = null;
      // For the input Joe's the filter becomes EntName like '%Joe''s%', which matches any name
      // containing Joe's; an empty or null selection leaves the filter null and reads every row.
      if (!TextUtils.isEmpty(selection)) {
        // 单引号加倍，避免破坏 SQL 字符串
        selection2 = "EntName like '%" + selection.replace("'", "''") + "%'";
      }
      cursor = resolver.query(SellersColumns.CONTENT_URI, null, selection2, null, null);
      if (cursor == null) {
        return null;
      }

      // Only unfiltered reads are checked. saveSellers stores the list size before inserting, so
      // if it recorded 120 but the table holds 118, null is returned. Filtered reads skip this
      // check because their match count has nothing to do with the total.
      if (TextUtils.isEmpty(selection2)) {
        int count = AppUtils.getIntPref(context, "SellerList", "SellerList_Count");
        if (count != cursor.getCount()) {
          cursor.close();
          return null;
        }
      }

      sellers = new ArrayList<>();
      // ParentMainID and CityID hold whatever saveSellers stored, which is null when parseSellers
      // found no such key.
      while (cursor.moveToNext()) {
        EnterpriseInfo2 seller = new EnterpriseInfo2();
        cursor.getInt(cursor.getColumnIndex("_id"));
        seller.mainId = cursor.getString(cursor.getColumnIndex("MainID"));
        seller.entName = cursor.getString(cursor.getColumnIndex("EntName"));
        seller.parentMainId = cursor.getString(cursor.getColumnIndex("ParentMainID"));
        seller.cityId = cursor.getString(cursor.getColumnIndex("CityID"));
        sellers.add(seller);
      }
      cursor.close();

      StringBuilder builder = new StringBuilder();
      builder.append("查询到：").append(String.valueOf(cursor.getCount()))
          .append("条商超数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("商超信息查询出错，").append(e.getMessage());
      sellers = null;
    }
    return sellers;
  }

  /**
   * 解析从接口返回过来的商超数据
   *
   * @param data 要解析的json数据
   * @return 返回解析到的数据列表
   */
  public static List<EnterpriseInfo2> parseSellers(String data) {
    // Returns sellers in array order. The result is null if the text is not JSON, has no data
    // array, or has an entry without MainID or EntName; an empty array gives an empty list.
    List<EnterpriseInfo2> sellers = new ArrayList<>();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 data 标签里面的所有数据
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      if (jsonArray == null) {
        return null;
      }

      // 遍历
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        EnterpriseInfo2 seller = new EnterpriseInfo2();
        seller.mainId = jsonObject.getString("MainID");
        seller.entName = jsonObject.getString("EntName");

        // Entries whose name contains this marker text are dropped before the optional fields are
        // read, so they never reach the list or the database.
        if (seller.entName.contains("测试")) {
          continue;
        }

        // ParentMainID and CityID are optional: when one is absent its field stays null instead of
        // the read throwing, unlike MainID and EntName.
        if (jsonObject.has("ParentMainID")) {
          seller.parentMainId = jsonObject.getString("ParentMainID");
        }
        if (jsonObject.has("CityID")) {
          seller.cityId = jsonObject.getString("CityID");
        }
        sellers.add(seller);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      sellers = null;
    }

    return sellers;
  }

  /**
   * 清空商超数据库表
   * @param context 上下文
   */
  public static void clearSellers(Context context) {
    // The null selection deletes every row. SellerList_Count is left as it was, so an unfiltered
    // querySellers returns null after this until saveSellers runs again, unless the stored count
    // was zero.
    ContentResolver resolver = context.getContentResolver();
    try {
      int count = resolver.delete(SellersColumns.CONTENT_URI, null, null);
      StringBuilder builder = new StringBuilder();
      builder.append("商超信息清空成功，删除:").append(String.valueOf(count))
          .append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("商超信息清空出错，").append(e.getMessage());
    }
  }

  /**
   * 将传递进来的商超数据保存到数据库
   *
   * @param context 上下文
   * @param sellers 商超数据
   */
  public static void saveSellers(Context context, List<EnterpriseInfo2> sellers) {
    // Rows are appended, not replaced, so clearSellers must run first. Saving 50 sellers twice
    // leaves 100 rows against a stored count of 50, and an unfiltered querySellers then returns
    // null.
    ContentResolver resolver = context.getContentResolver();

    try {
      // The count is written before any insert. If an insert throws midway, the loop stops and the
      // table holds fewer rows than the stored count. A null list throws here and is caught, so
      // nothing is stored.
      AppUtils.putIntPref(context, "SellerList", "SellerList_Count", sellers.size());
      for (EnterpriseInfo2 seller : sellers) {
        ContentValues values = new ContentValues();
        values.put("MainID", seller.mainId);
        values.put("EntName", seller.entName);
        values.put("ParentMainID", seller.parentMainId);
        values.put("CityID", seller.cityId);
        Uri uri = resolver.insert(SellersColumns.CONTENT_URI, values);
        StringBuilder builder = new StringBuilder();
        builder.append("商超信息添加成功，URI:").append(uri);
      }

      StringBuilder builder = new StringBuilder();
      builder.append("商超信息添加结束，总共").append(String.valueOf(sellers.size())).append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("商超信息添加出错，").append(e.getMessage());
    }
  }

  /**
   * 查询食堂信息
   *
   * @param context 上下文
   * @param selection 查询的条件（如果要查询全部，这个值= null ）
   * @return 返回查询的结果
   */
  public static List<EnterpriseInfo2> queryCanteens(Context context, String selection) {
    // Works like querySellers against the canteen table and CanteenList_Count, with the same null
    // rules, but reads back only MainID and EntName, the two columns saveCanteens writes.
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    List<EnterpriseInfo2> canteens = null;

    try {
      String selection2 = null;
      if (!TextUtils.isEmpty(selection)) {
        // 单引号加倍，避免破坏 SQL 字符串
        selection2 = "EntName like '%" + selection.replace("'", "''") + "%'";
      }
      cursor = resolver.query(CanteensColumns.CONTENT_URI, null, selection2, null, null);
      if (cursor == null) {
        return null;
      }

      // With a stored count of 0 and an empty table the check passes, and the caller gets an empty
      // list rather than null.
      if (TextUtils.isEmpty(selection2)) {
        int count = AppUtils.getIntPref(context, "CanteenList", "CanteenList_Count");
        if (count != cursor.getCount()) {
          cursor.close();
          return null;
        }
      }

      canteens = new ArrayList<>();
      while (cursor.moveToNext()) {
        EnterpriseInfo2 canteen = new EnterpriseInfo2();
        cursor.getInt(cursor.getColumnIndex("_id"));
        canteen.mainId = cursor.getString(cursor.getColumnIndex("MainID"));
        canteen.entName = cursor.getString(cursor.getColumnIndex("EntName"));
        canteens.add(canteen);
      }
      cursor.close();

      StringBuilder builder = new StringBuilder();
      builder.append("查询到：").append(String.valueOf(cursor.getCount()))
          .append("条食堂数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("食堂信息查询出错，").append(e.getMessage());
      canteens = null;
    }
    return canteens;
  }

  /**
   * 解析从接口返回过来的食堂数据
   *
   * @param data 要解析的json数据
   * @return 返回解析到的数据列表
   */
  public static List<CanteenInfo> parseCanteens(String data) {
    // Builds CanteenInfo records rather than EnterpriseInfo2: mainId and entName come from
    // FatherMainID and FatherEntName. EntRegNo, Addr, ContactPerson, ContactPhone and FatherID are
    // all required, so one missing key makes the whole result null.
    List<CanteenInfo> canteens = new ArrayList<>();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 data 标签里面的所有数据
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      if (jsonArray == null) {
        return null;
      }

      // 遍历
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        CanteenInfo canteen = new CanteenInfo();
        canteen.mainId = jsonObject.getString("FatherMainID");
        canteen.entName = jsonObject.getString("FatherEntName");
        // SonMainID is the one optional key; without it sonMainId stays null.
        if (jsonObject.has("SonMainID")) {
          canteen.sonMainId = jsonObject.getString("SonMainID");
        }
        canteen.regNo = jsonObject.getString("EntRegNo");
        canteen.addr = jsonObject.getString("Addr");
        canteen.contacter = jsonObject.getString("ContactPerson");
        canteen.contactPhone = jsonObject.getString("ContactPhone");
        canteen.fatherId = jsonObject.getString("FatherID");

        canteens.add(canteen);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      canteens = null;
    }

    return canteens;
  }

  /**
   * 清空食堂数据库表
   * @param context 上下文
   */
  public static void clearCanteens(Context context) {
    // Removes all canteen rows and ignores errors. CanteenList_Count keeps its old value, so
    // saveCanteens must follow before an unfiltered queryCanteens can succeed again.
    ContentResolver resolver = context.getContentResolver();
    try {
      int count = resolver.delete(CanteensColumns.CONTENT_URI, null, null);
      StringBuilder builder = new StringBuilder();
      builder.append("食堂信息清空成功，删除:").append(String.valueOf(count))
          .append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("食堂信息清空出错，").append(e.getMessage());
    }
  }

  /**
   * 将传递进来的食堂数据保存到数据库
   *
   * @param context  上下文
   * @param canteens 食堂数据
   */
  public static void saveCanteens(Context context, List<EnterpriseInfo2> canteens) {
    // Records the list size in CanteenList_Count, then inserts one row per entry with only MainID
    // and EntName. As with saveSellers, rows are added to what is already there, and a failure
    // midway leaves the count higher than the row total.
    ContentResolver resolver = context.getContentResolver();

    try {
      AppUtils.putIntPref(context, "CanteenList", "CanteenList_Count", canteens.size());
      for (EnterpriseInfo2 canteen : canteens) {
        ContentValues values = new ContentValues();
        values.put("MainID", canteen.mainId);
        values.put("EntName", canteen.entName);
        Uri uri = resolver.insert(CanteensColumns.CONTENT_URI, values);
        StringBuilder builder = new StringBuilder();
        builder.append("食堂信息添加成功，URI:").append(uri);
      }

      StringBuilder builder = new StringBuilder();
      builder.append("食堂信息添加结束，总共").append(String.valueOf(canteens.size())).append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("食堂信息添加出错，").append(e.getMessage());
    }
  }

  /**
   * 通用函数，从数据中解析得到count的值
   * @param data 要操作的json数据
   * @return 返回解析到的值
   */
  public static int parseCount(String data) {
    // Count is read as text. A missing key, bad JSON or an empty value gives 0, and "12" gives 12.
    // A non-numeric value gives 0 too.
    int count = 0;

    try {
      JSONObject jsonObject = new JSONObject(data);
      // getString turns a numeric Count such as 12 into the text "12", so both the number form and
      // the string form parse.
      data = jsonObject.getString("Count");

      // 如果没有这个数据，返回默认值
      if (TextUtils.isEmpty(data)) {
        return count;
      } else {
        // Integer.parseInt rejects surrounding spaces, decimals such as "3.0" and values beyond
        // 2147483647; each of these is caught below and the method returns 0.
        count = Integer.parseInt(data);
      }
    } catch (JSONException | NumberFormatException e) {
      e.printStackTrace();
    }

    return count;
  }

  /**
   * 从数据库中查询得到供深企业的数据列表
   * @param context 上下文
   * @param selection 查询条件
   * @return 返回查询到的记录
   */
  public static List<EnterpriseInfo2> queryGsEnts(Context context, String selection) {
    // Follows the same flow as querySellers against the GsEnt table: unfiltered reads are checked
    // against GSEntList_Count, and only MainID and EntName are read. Null means no cursor, a count
    // mismatch or an error.
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    List<EnterpriseInfo2> enterprises = null;

    try {
      String selection2 = null;
      if (!TextUtils.isEmpty(selection)) {
        // 单引号加倍，避免破坏 SQL 字符串
        selection2 = "EntName like '%" + selection.replace("'", "''") + "%'";
      }
      cursor = resolver.query(GsEntColumns.CONTENT_URI, null, selection2, null, null);
      if (cursor == null) {
        return null;
      }

      if (TextUtils.isEmpty(selection2)) {
        int count = AppUtils.getIntPref(context, "GSEntList", "GSEntList_Count");
        if (count != cursor.getCount()) {
          cursor.close();
          return null;
        }
      }

      // An empty list, not null, means the filter matched no rows, or the table was empty and the
      // stored count was zero.
      enterprises = new ArrayList<>();
      while (cursor.moveToNext()) {
        EnterpriseInfo2 enterprise = new EnterpriseInfo2();
        cursor.getInt(cursor.getColumnIndex("_id"));
        enterprise.mainId = cursor.getString(cursor.getColumnIndex("MainID"));
        enterprise.entName = cursor.getString(cursor.getColumnIndex("EntName"));
        enterprises.add(enterprise);
      }
      cursor.close();

      StringBuilder builder = new StringBuilder();
      builder.append("查询到：").append(String.valueOf(cursor.getCount()))
          .append("条供深企业数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("供深企业信息查询出错，").append(e.getMessage());
      enterprises = null;
    }
    return enterprises;
  }

  /**
   * 清空供深企业表
   * @param context 上下文
   */
  public static void clearGsEnts(Context context) {
    // Deletes all GsEnt rows and swallows errors. GSEntList_Count is not reset, so an unfiltered
    // queryGsEnts keeps returning null until saveGsEnts records a matching count.
    ContentResolver resolver = context.getContentResolver();
    try {
      int count = resolver.delete(GsEntColumns.CONTENT_URI, null, null);
      StringBuilder builder = new StringBuilder();
      builder.append("供深企业信息清空成功，删除:").append(String.valueOf(count))
          .append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("供深企业信息清空出错，").append(e.getMessage());
    }
  }

  /**
   * 保存供深企业到数据库
   * @param context 上下文
   * @param enterprises 要保存的数据
   */
  public static void saveGsEnts(Context context, List<EnterpriseInfo2> enterprises) {
    // Writes GSEntList_Count first, then inserts each enterprise's MainID and EntName one at a
    // time in list order. An exception stops the loop, and the rows already inserted are kept.
    ContentResolver resolver = context.getContentResolver();

    try {
      AppUtils.putIntPref(context, "GSEntList", "GSEntList_Count", enterprises.size());
      for (EnterpriseInfo2 enterprise : enterprises) {
        ContentValues values = new ContentValues();
        values.put("MainID", enterprise.mainId);
        values.put("EntName", enterprise.entName);
        Uri uri = resolver.insert(GsEntColumns.CONTENT_URI, values);
        StringBuilder builder = new StringBuilder();
        builder.append("供深企业信息添加成功，URI:").append(uri);
      }

      StringBuilder builder = new StringBuilder();
      builder.append("供深企业信息添加结束，总共").append(String.valueOf(enterprises.size())).append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("供深企业信息添加出错，").append(e.getMessage());
    }
  }

  /**
   * 查询小店企业信息
   *
   * @param context 上下文
   * @param selection 查询的条件（如果要查询全部，这个值= null ）
   * @return 返回查询的结果
   */
  public static List<EnterpriseInfo2> querySmallShops(Context context, String selection) {
    // Mirrors queryGsEnts for the SsEnt table. It uses SSEntList_Count for the check on unfiltered
    // reads and returns null on a missing cursor, a count mismatch or any error.
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    List<EnterpriseInfo2> shops = null;

    try {
      String selection2 = null;
      if (!TextUtils.isEmpty(selection)) {
        // 单引号加倍，避免破坏 SQL 字符串
        selection2 = "EntName like '%" + selection.replace("'", "''") + "%'";
      }
      cursor = resolver.query(SsEntColumns.CONTENT_URI, null, selection2, null, null);
      if (cursor == null) {
        return null;
      }

      // For example, if saveSmallShops recorded 40 and a later save appended 40 more without
      // clearing, the 80 rows fail the check and null comes back.
      if (TextUtils.isEmpty(selection2)) {
        int count = AppUtils.getIntPref(context, "SSEntList", "SSEntList_Count");
        if (count != cursor.getCount()) {
          cursor.close();
          return null;
        }
      }

      shops = new ArrayList<>();
      while (cursor.moveToNext()) {
        EnterpriseInfo2 shop = new EnterpriseInfo2();
        cursor.getInt(cursor.getColumnIndex("_id"));
        shop.mainId = cursor.getString(cursor.getColumnIndex("MainID"));
        shop.entName = cursor.getString(cursor.getColumnIndex("EntName"));
        shops.add(shop);
      }
      cursor.close();

      StringBuilder builder = new StringBuilder();
      builder.append("查询到：").append(String.valueOf(cursor.getCount()))
          .append("条小店企业数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("小店企业信息查询出错，").append(e.getMessage());
      shops = null;
    }
    return shops;
  }

  /**
   * 清空小店信息表
   * @param context 上下文
   */
  public static void clearSmallShops(Context context) {
    // Empties the SsEnt table and catches any error. SSEntList_Count survives, so saveSmallShops
    // must follow before an unfiltered query succeeds again.
    ContentResolver resolver = context.getContentResolver();
    try {
      int count = resolver.delete(SsEntColumns.CONTENT_URI, null, null);
      StringBuilder builder = new StringBuilder();
      builder.append("小店企业信息清空成功，删除:").append(String.valueOf(count))
          .append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("小店企业信息清空出错，").append(e.getMessage());
    }
  }

  /**
   * 保存小店企业到数据库
   * @param context 上下文
   * @param shops 要保存的数据
   */
  public static void saveSmallShops(Context context, List<EnterpriseInfo2> shops) {
    // Stores SSEntList_Count, then one row per shop with MainID and EntName. Rows are appended, so
    // clearSmallShops must run first to keep the row total equal to the count.
    ContentResolver resolver = context.getContentResolver();

    try {
      // A null list throws at size(); the catch absorbs it, and the table and the count stay
      // unchanged.
      AppUtils.putIntPref(context, "SSEntList", "SSEntList_Count", shops.size());
      for (EnterpriseInfo2 shop : shops) {
        ContentValues values = new ContentValues();
        values.put("MainID", shop.mainId);
        values.put("EntName", shop.entName);
        Uri uri = resolver.insert(SsEntColumns.CONTENT_URI, values);
        StringBuilder builder = new StringBuilder();
        builder.append("小店企业信息添加成功，URI:").append(uri);
      }

      StringBuilder builder = new StringBuilder();
      builder.append("小店企业信息添加结束，总共").append(String.valueOf(shops.size())).append("条数据");
    } catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("小店企业信息添加出错，").append(e.getMessage());
    }
  }
}
