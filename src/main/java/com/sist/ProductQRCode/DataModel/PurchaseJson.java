/*
 * Builds the paged query for purchase records and parses the matching responses: purchase
 * summaries, a total Count, invoicing line items and the first usable purchase date. Each list
 * parser reads a "data" array and returns null on any JSONException, so one entry with a missing
 * key empties the whole result. Several fields turn the text "null" into "". Date fields in the
 * invoicing parsers are trimmed at the first 'T', so "YYYY-MM-DDThh:mm:ss" keeps only
 * "YYYY-MM-DD".
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseJson {
    /**
     * Shop, product and barcode are sent only when non-empty. Start and end times, user type and
     * role always go in, and a null time drops its key because Android's JSONObject.put removes a
     * key given null. page and a fixed row count of 10 are sent as strings, so page 2 gives
     * "page":"2" and "rows":"10".
     */
    public static String buildPurchaseQuery(String shopMainId, String productId, String barCode, String startTime, String endTime, int userType, int entRole, int page) {
        JSONObject query = new JSONObject();

        // On success the code breaks out of the labeled block and returns the query text. A
        // JSONException skips the break and falls through to return "".
        built: {
            try {
                if (!TextUtils.isEmpty(shopMainId)) {
                    query.put("ShopMainID", shopMainId);
                }

                if (!TextUtils.isEmpty(productId)) {
                    query.put("ProductID", productId);
                }

                if (!TextUtils.isEmpty(barCode)) {
                    query.put("BarCode", barCode);
                }

                query.put("StartTime", startTime);
                query.put("EndTime", endTime);
                query.put("UserType", userType);
                query.put("EntRole", entRole);
                query.put("page", Integer.toString(page));
                query.put("rows", Integer.toString(10));
                break built;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }

        return query.toString();
    }

    public static List<SupermarketPurchase> parseSupermarketPurchases(String json) {
        List<SupermarketPurchase> purchases = new ArrayList<>();

        List<SupermarketPurchase> result;
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                JSONObject item = data.getJSONObject(i);
                SupermarketPurchase purchase = new SupermarketPurchase();
                purchase.supermarketMainId = item.getString("SupermarketMainID");
                if ("null".equalsIgnoreCase(purchase.supermarketMainId)) {
                    purchase.supermarketMainId = "";
                }

                // PurchaseDate is copied as sent, without the 'T' trimming that parseInvoicingList
                // applies. Only the two IDs map "null" to "".
                purchase.purchaseDate = item.getString("PurchaseDate");
                purchase.invoicingRecordId = item.getString("InvoicingRecordID");
                if ("null".equalsIgnoreCase(purchase.invoicingRecordId)) {
                    purchase.invoicingRecordId = "";
                }

                purchases.add(purchase);
            }

            result = purchases;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads Count as text and converts it with Integer.parseInt: "25" gives 25. An empty value, a
     * missing key, unparsable JSON or text like "2.5" all give 0.
     */
    public static int parseCount(String json) {
        try {
            String countText = (new JSONObject(json)).getString("Count");
            int count;
            if (TextUtils.isEmpty(countText)) {
                count = 0;
            } else {
                count = Integer.parseInt(countText);
            }

            return count;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * ProductName, Measure and SupplierName are copied unchanged. The ID, barcode, expiry text,
     * remark and notes map "null" to "".
     */
    public static List<InvoicingItem> parseInvoicingList(String json) {
        List<InvoicingItem> items = new ArrayList<>();

        List<InvoicingItem> result;
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                JSONObject entry = data.getJSONObject(i);
                InvoicingItem item = new InvoicingItem();
                item.invoicingInfoId = entry.getString("InvoicingInfoID");
                if ("null".equalsIgnoreCase(item.invoicingInfoId)) {
                    item.invoicingInfoId = "";
                }

                item.barCode = entry.getString("BarCode");
                if ("null".equalsIgnoreCase(item.barCode)) {
                    item.barCode = "";
                }

                item.productName = entry.getString("ProductName");
                item.measure = entry.getString("Measure");
                item.supplierName = entry.getString("SupplierName");
                String purchaseDate = entry.getString("PurchaseDate");
                String datePart;
                // Timestamps are cut at 'T' so only the date part is kept
                if (!TextUtils.isEmpty(purchaseDate) && purchaseDate.indexOf("T") != -1) {
                    datePart = purchaseDate.substring(0, purchaseDate.indexOf("T"));
                } else {
                    datePart = purchaseDate;
                }

                item.purchaseDate = datePart;
                // BatchDate is trimmed the same way as PurchaseDate. Neither date maps "null" to
                // "", so a JSON null stays as the text "null", which has no 'T'.
                String batchDate = entry.getString("BatchDate");
                datePart = batchDate;
                if (!TextUtils.isEmpty(batchDate)) {
                    if (batchDate.indexOf("T") != -1) {
                        datePart = batchDate.substring(0, batchDate.indexOf("T"));
                    }
                }

                item.batchDate = datePart;
                item.expirationDateText = entry.getString("ExpirationDateText");
                if ("null".equalsIgnoreCase(item.expirationDateText)) {
                    item.expirationDateText = "";
                }

                item.remark = entry.getString("Remark");
                if ("null".equalsIgnoreCase(item.remark)) {
                    item.remark = "";
                }

                item.notes = entry.getString("Notes");
                if ("null".equalsIgnoreCase(item.notes)) {
                    item.notes = "";
                }

                items.add(item);
            }

            result = items;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Scans entries in order and returns the date part of the first PurchaseDate that contains
     * 'T'. Entries without one are skipped. The result is null when none qualify, when the array
     * is empty, or when parsing fails, including when an entry reached before a match lacks the
     * key.
     */
    public static String parseFirstPurchaseDate(String json) {
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                String purchaseDate = data.getJSONObject(i).getString("PurchaseDate");
                if (!TextUtils.isEmpty(purchaseDate) && purchaseDate.indexOf("T") != -1) {
                    purchaseDate = purchaseDate.substring(0, purchaseDate.indexOf("T"));
                    return purchaseDate;
                }
            }

            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
