/*
 * Builds JSON request bodies for product, supplier, certificate and invoicing calls from plain
 * arguments. It also parses the server's JSON responses into ProductInfo, ProductSummary lists,
 * ProductDetail, ProductInfo2, ProductLabel or plain counts. Every method is static and keeps no
 * state, so calls can come in any order. Builders return an empty string when a checked argument
 * is empty or a put fails. Parsers return null, or 0 for counts, when a JSONException is thrown.
 * Several responses carry nested JSON as string values, which the parsers read with getString and
 * then parse a second time.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import com.sist.ProductQRCode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON builders/parsers for product-related APIs.
 */
public final class ProductApiJson {

    /**
     * This produces a one-key object with the id under InvoicingInfoID. A null or empty productId
     * gives "" before any JSON is built, so callers can test for "" to skip the request.
     */
    public static String buildInvoicingInfoRequest(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("InvoicingInfoID", productId);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductPageRequest(String key, int page) {
        // Pages below 1 are clamped: page 0 or -2 becomes 1, and page 3 stays 3. The page number
        // and the fixed row count of 10 are sent as strings, not JSON numbers.
        int currentPage = (page <= 0) ? 1 : page;
        JSONObject root = new JSONObject();
        try {
            // The key chooses its field name: when AppUtils.isDigitsOnly reports true for it, the
            // key is sent as BarCode, otherwise as ProductName.
            String keyName = AppUtils.isDigitsOnly(key) ? "BarCode" : "ProductName";
            root.put(keyName, key);
            root.put("page", Integer.toString(currentPage));
            root.put("rows", Integer.toString(10));
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSupplierRequest(String userId, String supplierId) {
        // Only supplierId is checked, and an empty one returns "" at once. userId is not checked,
        // and org.json's put with a null value leaves the MainID key out of the object.
        if (TextUtils.isEmpty(supplierId)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("MainID", userId);
            root.put("SupplierMainID", supplierId);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductListRequest(String userId,
                                                 String shopId,
                                                 String productName,
                                                 int pageSize,
                                                 int pageIndex,
                                                 String shopCode,
                                                 String key) {
        // Either shopId or productName is enough, and "" comes back only when both are empty. The
        // remaining arguments are not checked.
        if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(productName)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("MainID", userId);
            root.put("ProductID", shopId);
            root.put("BarCode", productName);
            root.put("UserType", pageSize);
            root.put("EntRole", pageIndex);
            root.put("page", shopCode);
            root.put("rows", key);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildCertificateRequest(String productId,
                                                 String docNo,
                                                 String certType,
                                                 String userId) {
        // No argument is checked here, so this builder returns "" only if a put throws. A null
        // string argument simply leaves its key out of the object.
        try {
            JSONObject root = new JSONObject();
            root.put("CertID", productId);
            root.put("MainID", docNo);
            root.put("CertType", 3);
            root.put("Images", certType);
            root.put("UserID", userId);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductSearchRequest(String userId,
                                                   String key,
                                                   String lat,
                                                   String lng,
                                                   int pageIndex) {
        // An empty userId returns "" before paging is considered. Otherwise a page index below 1
        // is sent as "1", and rows is the fixed string "10".
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        int currentPage = (pageIndex <= 0) ? 1 : pageIndex;
        JSONObject root = new JSONObject();
        try {
            root.put("MainID", userId);
            root.put("BarCode", key);
            root.put("ProductName", lat);
            root.put("supplyState", lng);
            root.put("page", Integer.toString(currentPage));
            root.put("rows", "10");
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductFilterRequest(String productId,
                                                   String productName,
                                                   String shopId,
                                                   String shopCode,
                                                   String key) {
        // Returns "" only when productId and productName are both empty. The remaining string
        // arguments are forwarded unchanged, with no paging defaults applied, unlike the int-based
        // builders.
        if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(productName)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("ProductID", productId);
            root.put("BarCode", productName);
            root.put("ShopCode", shopId);
            root.put("page", shopCode);
            root.put("rows", key);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSupplierUpdateRequest(String userId,
                                                    String supplierId,
                                                    String barcode,
                                                    String supplierName,
                                                    String supplierAddr,
                                                    String supplierContacter) {
        // userId is the only required value. The other five strings are not checked, and any null
        // one leaves its key out of the object.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("MainID", userId);
            root.put("SupplierName", supplierId);
            root.put("SupplierRegNo", barcode);
            root.put("SupplierAddr", supplierName);
            root.put("SupplierContacter", supplierAddr);
            root.put("SupplierContactPhone", supplierContacter);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductRecordRequest(String userId,
                                                   String productDate,
                                                   String productId,
                                                   String barCode,
                                                   String measureTime,
                                                   String supplierName,
                                                   String delivery,
                                                   String shopBarCode,
                                                   String shopProductDate,
                                                   String shopProductTime) {
        // There is no guard, so every argument is optional. With all-null arguments each put drops
        // its key and the result is "{}".
        try {
            JSONObject root = new JSONObject();
            root.put("SupermarketMainID", userId);
            root.put("PurchaseDate", productDate);
            root.put("BarCode", productId);
            root.put("ProductName", barCode);
            root.put("NetContent", measureTime);
            root.put("SupplierName", supplierName);
            root.put("Measure", delivery);
            root.put("BatchDate", shopBarCode);
            root.put("Notes", shopProductDate);
            root.put("ExpirationDateText", shopProductTime);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductSubmitRequest(String barCode,
                                                   String createUserId,
                                                   String productName,
                                                   String brand,
                                                   String netContent,
                                                   String standradCode,
                                                   String expirationDateText,
                                                   String productContent,
                                                   String storageCondition,
                                                   String nutritionTable,
                                                   Boolean isGreenFood,
                                                   Boolean isOrganicFood,
                                                   Boolean isHealthFood,
                                                   Boolean isTransgeneFood,
                                                   Boolean isImportFood,
                                                   String productQSNo,
                                                   String manufacturerName,
                                                   String manufacturerAddress,
                                                   String supplerEntName,
                                                   String supplerRegNo) {
        // BarCode is the single required field. The Boolean wrappers are put as JSON true or
        // false. A null one removes its key, just like a null string, rather than sending false.
        // StandradCode here is the same key spelling that parseProductInfo reads back.
        if (TextUtils.isEmpty(barCode)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("BarCode", barCode);
            root.put("CreateUserID", createUserId);
            root.put("ProductName", productName);
            root.put("Brand", brand);
            root.put("NetContent", netContent);
            root.put("StandradCode", standradCode);
            root.put("ExpirationDateText", expirationDateText);
            root.put("ProductContent", productContent);
            root.put("StorageCondition", storageCondition);
            root.put("NutritionTable", nutritionTable);
            root.put("IsGreenFood", isGreenFood);
            root.put("IsOrganicFood", isOrganicFood);
            root.put("IsHealthFood", isHealthFood);
            root.put("IsTransgeneFood", isTransgeneFood);
            root.put("IsImportFood", isImportFood);
            root.put("ProductQSNo", productQSNo);
            root.put("ManufacturerName", manufacturerName);
            root.put("ManufacturerAddress", manufacturerAddress);
            root.put("SupplerEntName", supplerEntName);
            root.put("SupplerRegNo", supplerRegNo);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static ProductInfo parseInvoicingInfo(String responseJson) {
        ProductInfo product = new ProductInfo();
        try {
            JSONObject root = new JSONObject(responseJson);
            // The response holds DocNoList as a string that is itself JSON, so it is parsed a
            // second time before any field is read. Every key is read with getString or getDouble.
            // So one missing key, or a non-numeric PieceAmount or SumAmount, throws, and the whole
            // result is null rather than partly filled.
            String docNoListText = root.getString("DocNoList");
            JSONObject docNoList = new JSONObject(docNoListText);

            product.id = docNoList.getString("DocNO");
            product.name = docNoList.getString("OwnerName");

            String customsNo = docNoList.getString("DocDate");
            // DocDate keeps only the text before its first T: a value "xTy" is stored in barCode
            // as "x". A value with no T is stored whole.
            if (!TextUtils.isEmpty(customsNo) && customsNo.indexOf("T") != -1) {
                customsNo = customsNo.substring(0, customsNo.indexOf("T"));
            }
            product.barCode = customsNo;
            product.brand = docNoList.getString("CustomsNO");
            product.supplierId = docNoList.getString("HCNO");
            product.supplierName = docNoList.getString("ProduceNOs");
            product.rating = docNoList.getDouble("PieceAmount");
            product.weight = docNoList.getDouble("SumAmount");
            product.tips = docNoList.getString("ShopCode");
            product.remark = docNoList.getString("ProductName");
            product.scoreValue = docNoList.getString("ProductStatus");
            product.scoreTips = docNoList.getString("TestResult1");
            product.scoreExpire = docNoList.getString("TestResult2");
            product.scoreNote = docNoList.getString("TestResult3");
            return product;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildFirstLevelSortRequest(String firstLevelSort, int pageIndex) {
        // firstLevelSort is not checked, so a null one just leaves firLevelSort out. Paging
        // follows the same clamp as the other builders: page 0 becomes "1", and rows is "10".
        int currentPage = (pageIndex <= 0) ? 1 : pageIndex;
        JSONObject root = new JSONObject();
        try {
            root.put("firLevelSort", firstLevelSort);
            root.put("page", Integer.toString(currentPage));
            root.put("rows", "10");
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductBarcodeRequest(String barCode, String shopCode) {
        // Either value alone is enough; "" is returned only when barCode and shopCode are both
        // empty.
        if (TextUtils.isEmpty(barCode) && TextUtils.isEmpty(shopCode)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("ProductID", barCode);
            root.put("BarCode", shopCode);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSupplierSaveRequest(String mainId,
                                                  String supplierId,
                                                  String supplierContacter,
                                                  String supplierContactPhone,
                                                  String supplierRegNo,
                                                  String supplierAddr) {
        // Only mainId is required: an empty one returns "", and the five supplier values are sent
        // unchecked.
        if (TextUtils.isEmpty(mainId)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("MainID", mainId);
            root.put("SupplierMainID", supplierId);
            root.put("SupplierRegNo", supplierContacter);
            root.put("SupplierAddr", supplierContactPhone);
            root.put("SupplierContacter", supplierRegNo);
            root.put("SupplierContactPhone", supplierAddr);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int parseCount(String responseJson) {
        int count = 0;
        try {
            JSONObject root = new JSONObject(responseJson);
            // A response without a numeric Count, or text that is not JSON, leaves count at 0. So
            // a failed parse and a true zero look the same to callers.
            count = root.getInt("Count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static String buildMainPageRequest(String userId, int pageIndex) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        // This needs a non-empty userId. The page follows the same clamp, so a pageIndex of -1 is
        // sent as "1".
        int currentPage = (pageIndex <= 0) ? 1 : pageIndex;
        JSONObject root = new JSONObject();
        try {
            root.put("MainID", userId);
            root.put("page", Integer.toString(currentPage));
            root.put("rows", "10");
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildProductDocRequest(String productId, String docNo) {
        // Returns "" only when both ids are empty. One of them is enough, and a null one is left
        // out of the object.
        if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(docNo)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("ProductID", productId);
            root.put("DocNo", docNo);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static List<ProductSummary> parseProductList(String responseJson) {
        List<ProductSummary> products = new ArrayList<ProductSummary>();
        try {
            JSONObject root = new JSONObject(responseJson);
            // Each element of the data array must carry ProductID, BarCode and ProductName. A
            // missing key or a non-object element throws, and the whole result becomes null, never
            // a partial list. An empty data array gives an empty list.
            JSONArray data = root.getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ProductSummary product = new ProductSummary();
                product.productId = item.getString("ProductID");
                product.barCode = item.getString("BarCode");
                // getString turns a JSON null into the text "null". Any casing of that text is
                // replaced by "", so the summary holds an empty barcode instead.
                if ("null".equalsIgnoreCase(product.barCode)) {
                    product.barCode = "";
                }
                product.productName = item.getString("ProductName");
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return products;
    }

    public static List<ProductSummary> parseShopProductList(String responseJson) {
        List<ProductSummary> products = new ArrayList<ProductSummary>();
        try {
            JSONObject root = new JSONObject(responseJson);
            JSONArray data = root.getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ProductSummary product = new ProductSummary();
                product.productId = item.getString("ProductID");
                // This is the same shape as parseProductList, but barCode is filled from each
                // element's ShopCode instead of BarCode.
                product.barCode = item.getString("ShopCode");
                // This check is case-sensitive: only the exact text "null" becomes "", so "NULL"
                // is kept as it is.
                if ("null".equals(product.barCode)) {
                    product.barCode = "";
                }
                product.productName = item.getString("ProductName");
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return products;
    }

    public static ProductDetail parseProductDetail(String responseJson) {
        ProductDetail detail = new ProductDetail();
        try {
            JSONObject root = new JSONObject(responseJson);
            String result = root.getString("result");

            // result is a string holding a JSON array. Its first object's data is again a string
            // holding an array, and only the first object of that inner array is read. An empty
            // array at either level throws, and the method returns null.
            JSONArray resultList = new JSONArray(result);
            JSONObject resultObject = resultList.getJSONObject(0);
            String dataText = resultObject.getString("data");
            JSONArray dataList = new JSONArray(dataText);
            JSONObject data = dataList.getJSONObject(0);

            // The plain fields are optional: an absent key leaves its ProductDetail field at its
            // initial value instead of failing the parse.
            if (data.has("pdid")) {
                detail.productId = data.getString("pdid");
            }
            if (data.has("gtin")) {
                detail.barCode = data.getString("gtin");
            }
            if (data.has("pdnetcont")) {
                detail.spec = data.getString("pdnetcont");
            }
            if (data.has("pddeep")) {
                detail.depth = data.getString("pddeep");
            }
            if (data.has("pdhigh")) {
                detail.height = data.getString("pdhigh");
            }
            if (data.has("pdwide")) {
                detail.width = data.getString("pdwide");
            }
            // Multilingual values arrive as JSON text holding an object keyed by locale, and only
            // the zh_CN entry is taken. A key that is present but lacks zh_CN throws, which turns
            // the whole result into null.
            if (data.has("pdbrndname_ml")) {
                String brandTemp = data.getString("pdbrndname_ml");
                JSONObject brandObject = new JSONObject(brandTemp);
                detail.brand = brandObject.getString("zh_CN");
            }
            if (data.has("pdname_ml")) {
                String nameTemp = data.getString("pdname_ml");
                JSONObject nameObject = new JSONObject(nameTemp);
                detail.name = nameObject.getString("zh_CN");
            }
            if (data.has("pddesc_ml")) {
                String descTemp = data.getString("pddesc_ml");
                JSONObject descObject = new JSONObject(descTemp);
                detail.description = descObject.getString("zh_CN");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return detail;
    }

    public static ProductInfo2 parseProductInfo(String responseJson) {
        ProductInfo2 productData = new ProductInfo2();
        try {
            JSONObject root = new JSONObject(responseJson);
            // data is read first and is required, so a response without it returns null even when
            // ManufactureArea is present. ManufactureArea itself is read from the root object, not
            // from inside data.
            String dataText = root.getString("data");

            if (root.has("ManufactureArea")) {
                productData.origin = root.getString("ManufactureArea");
            }

            // data holds the product as nested JSON text. BarCode and ProductName are the only
            // mandatory keys in it; every other field is copied only when its key exists.
            JSONObject data = new JSONObject(dataText);
            if (data.has("ProductID")) {
                productData.productId = data.getString("ProductID");
            }
            productData.barCode = data.getString("BarCode");
            productData.productName = data.getString("ProductName");
            if (data.has("BrandID")) {
                productData.brandId = data.getString("BrandID");
            }
            if (data.has("Brand")) {
                productData.brand = data.getString("Brand");
            }
            if (data.has("NetContent")) {
                productData.netContent = data.getString("NetContent");
            }

            if (data.has("StandradCode")) {
                productData.standardCode = data.getString("StandradCode");
            }

            if (data.has("ExpirationDateText")) {
                productData.shelfLife = data.getString("ExpirationDateText");
            }

            if (data.has("ProductContent")) {
                productData.ingredients = data.getString("ProductContent");
            }

            if (data.has("StorageCondition")) {
                productData.storageCondition = data.getString("StorageCondition");
            }

            if (data.has("NutritionTable")) {
                productData.nutrition = data.getString("NutritionTable");
            }

            // Each food flag is set only when its key exists and its text is neither empty nor
            // "null", which is how a JSON null reads through getString. Otherwise the ProductInfo2
            // field keeps its initial value. getBoolean accepts true or false or their string
            // forms; anything else throws, and the whole parse returns null.
            if (data.has("IsGreenFood")
                    && !TextUtils.isEmpty(data.getString("IsGreenFood"))
                    && !data.getString("IsGreenFood").equalsIgnoreCase("null")) {
                productData.isGreen = data.getBoolean("IsGreenFood");
            }
            if (data.has("IsHealthFood")
                    && !TextUtils.isEmpty(data.getString("IsHealthFood"))
                    && !data.getString("IsHealthFood").equalsIgnoreCase("null")) {
                productData.isHealth = data.getBoolean("IsHealthFood");
            }

            if (data.has("IsOrganicFood")
                    && !TextUtils.isEmpty(data.getString("IsOrganicFood"))
                    && !data.getString("IsOrganicFood").equalsIgnoreCase("null")) {
                productData.isOrganic = data.getBoolean("IsOrganicFood");
            }

            if (data.has("IsTransgeneFood")
                    && !TextUtils.isEmpty(data.getString("IsTransgeneFood"))
                    && !data.getString("IsTransgeneFood").equalsIgnoreCase("null")) {
                productData.isTransgene = data.getBoolean("IsTransgeneFood");
            }

            if (data.has("IsImportFood")
                    && !TextUtils.isEmpty(data.getString("IsImportFood"))
                    && !data.getString("IsImportFood").equalsIgnoreCase("null")) {
                productData.isImport = data.getBoolean("IsImportFood");
            }

            // The three category levels and ShopCode are optional strings, and ShopCode ends up in
            // selfCode.
            if (data.has("FirLevelSort")) {
                productData.firstLevelSort = data.getString("FirLevelSort");
            }

            if (data.has("SecondLevelSort")) {
                productData.secondLevelSort = data.getString("SecondLevelSort");
            }

            if (data.has("ThirdLevelSort")) {
                productData.thirdLevelSort = data.getString("ThirdLevelSort");
            }

            if (data.has("ShopCode")) {
                productData.selfCode = data.getString("ShopCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return productData;
    }

    public static ProductLabel parseBrandInfo(String responseJson) {
        ProductLabel product = new ProductLabel();
        // The response is a JSON object quoted as a string. The first and last characters are cut
        // off, and each \" is turned back into ", so "{\"list\":[...]}" becomes {"list":[...]}. A
        // null input, or one shorter than two characters, throws here outside the try, and nothing
        // catches it.
        String realResult = responseJson.substring(1, responseJson.length() - 1);
        String jsonResult = realResult.replace("\\\"", "\"");

        try {
            JSONObject root = new JSONObject(jsonResult);
            // list is again JSON text holding an array. Only its first element is read, and an
            // empty array makes the method return null. Each of the four keys read from that
            // element is optional.
            String listText = root.getString("list");
            JSONArray items = new JSONArray(listText);
            JSONObject item = items.getJSONObject(0);

            if (item.has("brandName")) {
                product.productId = item.getString("brandName");
            }
            if (item.has("netContent")) {
                product.productName = item.getString("netContent");
            }
            if (item.has("netContentStatement")) {
                product.labelCode = item.getString("netContentStatement");
            }
            if (item.has("warrantyDuration")) {
                product.labelNote = item.getString("warrantyDuration");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return product;
    }

    public static String extractData(String responseJson) {
        try {
            JSONObject root = new JSONObject(responseJson);
            // This returns the data value as text. For an object or array that text is its JSON
            // serialization, ready for a second parse. A missing key or bad JSON gives null.
            return root.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String extractResultData(String responseJson) {
        try {
            // This reads the same data key as extractData and returns null on failure in the same
            // way.
            JSONObject root = new JSONObject(responseJson);
            return root.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int parseTotalCount(String responseJson) {
        try {
            JSONObject root = new JSONObject(responseJson);
            // Returns 0 when Count is missing or not a number, which is the same value a real
            // empty result has.
            return root.getInt("Count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
