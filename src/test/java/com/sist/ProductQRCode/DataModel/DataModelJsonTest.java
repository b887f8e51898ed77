/*
 * Robolectric tests of the JSON helpers that turn back-end replies into model objects and build
 * request bodies, fed with hand-made JSONObject text and no server. The replies take several
 * shapes: data as a JSON string, data as a real array, or values read from the outer object next
 * to data, and each test builds the shape its parser is given. The barcode image test changes the
 * static AppConfig.serverHost and puts it back afterwards.
 */
package com.sist.ProductQRCode.DataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sist.ProductQRCode.AppConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back end's replies as the screens read them, and the request bodies they send. */
@RunWith(RobolectricTestRunner.class)
public class DataModelJsonTest {

    /**
     * Stores the payload as a string under "data", not as a nested object; the enterprise parsers
     * are given this shape.
     */
    private static String wrap(JSONObject data) throws Exception {
        return new JSONObject().put("data", data.toString()).toString();
    }

    @Test
    public void enterpriseDetailFillsTheFieldsLoginStores() throws Exception {
        JSONObject ent = new JSONObject().put("EntName", "甲公司").put("LeRepName", "张三")
                .put("EntRegNo", "914403001234567890").put("EntOrgCode", "12345678-9")
                .put("Addr", "深圳市福田区").put("EstDate", "2010-01-02T00:00:00")
                .put("OpToDate", "2030-01-01T00:00:00").put("EntRole", 2).put("ProvinceID", "19")
                .put("CityID", "null");
        // ProvinceID arrives as the string "19" and comes out as the int 19; CityID's string
        // "null" comes out as 0.
        CompanyInfo c = EnterpriseJson.parseEnterpriseDetail(wrap(ent));
        assertEquals("深圳市福田区", c.addr);
        assertEquals(2, c.entRole);
        assertEquals(19, c.provinceId);
        assertEquals(0, c.cityId);

        // the authentication form's lookup keeps only the dates' day part
        CompanyInfo brief = EnterpriseJson.parseEnterpriseBrief(wrap(ent));
        assertEquals("2010-01-02", brief.estDate);
        assertEquals("2030-01-01", brief.opToDate);
    }

    @Test
    public void ledgerItemsAndProductInfoAsTheScreensReadThem() throws Exception {
        JSONObject row = new JSONObject().put("InvoicingInfoID", "R1").put("BarCode", "null")
                .put("ProductName", "大米").put("Measure", "10袋").put("SupplierName", "乙公司")
                .put("PurchaseDate", "2020-03-05T08:00:00").put("BatchDate", "2020-02-01")
                .put("ExpirationDateText", "12个月").put("Remark", "null").put("Notes", "");
        // Unlike wrap, here data holds a real JSON array of row objects.
        String reply = new JSONObject().put("data", new JSONArray().put(row)).toString();
        InvoicingItem item = PurchaseJson.parseInvoicingList(reply).get(0);
        assertEquals("R1", item.invoicingInfoId);
        // The literal string "null" for BarCode comes out as an empty string.
        assertEquals("", item.barCode);
        assertEquals("10袋", item.measure);
        // The time part after T is dropped: 2020-03-05T08:00:00 becomes 2020-03-05.
        assertEquals("2020-03-05", item.purchaseDate);
        assertEquals("12个月", item.expirationDateText);

        JSONObject product = new JSONObject().put("BarCode", "6901234567892").put("ProductName", "酱油")
                .put("NetContent", "500ml").put("IsGreenFood", "true").put("IsImportFood", "")
                .put("FirLevelSort", "29").put("ShopCode", "S-9");
        // ManufactureArea sits on the outer object while the product fields sit in the data
        // string; origin is read from the outer one.
        String productReply = new JSONObject().put("ManufactureArea", "广东")
                .put("data", product.toString()).toString();
        ProductInfo2 info = ProductApiJson.parseProductInfo(productReply);
        assertEquals("广东", info.origin);
        assertEquals("500ml", info.netContent);
        assertEquals("29", info.firstLevelSort);
        assertEquals("S-9", info.selfCode);
        // The string "true" parses as true, and the empty IsImportFood as false.
        assertTrue(info.isGreen);
        assertFalse(info.isImport);
    }

    @Test
    public void barcodeImagesAreFetchedFromTheConfiguredServer() throws Exception {
        // serverHost is static, so the old value is saved here and restored in the finally block,
        // leaving other tests unaffected.
        String saved = AppConfig.serverHost;
        AppConfig.serverHost = "127.0.0.1:9";
        try {
            // result is itself a JSON array text whose first element carries data as yet another
            // JSON array text.
            String data = "[{\"imgfile\":\"a.jpg\"}]";
            String result = new JSONArray().put(new JSONObject().put("data", data)).toString();
            List<TextHolder> images = MediaJson.parseBarcodeImages(
                    new JSONObject().put("result", result).toString());
            assertEquals("http://127.0.0.1:9/eid/resource/libx/dfile/gtin:a.jpg", images.get(0).text);
        } finally {
            AppConfig.serverHost = saved;
        }
    }

    @Test
    public void slaughterReportSendsGuangdongAndOtherProvinceAmounts() throws Exception {
        // The amounts are passed as strings and come out as ints: "30" as ButcherAmount, "12" as
        // GDProvinceAmount and "7" as OtherProvinceAmount.
        JSONObject body = new JSONObject(ReportJson.buildSlaughterReport("M1", "2020-03-05", 1, 0,
                "30", "12", "7", "本地", "10.5", "12.0"));
        assertEquals(30, body.getInt("ButcherAmount"));
        assertEquals(12, body.getInt("GDProvinceAmount"));
        assertEquals(7, body.getInt("OtherProvinceAmount"));
    }
}
