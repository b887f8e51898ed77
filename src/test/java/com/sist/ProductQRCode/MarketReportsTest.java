/*
 * Files each market report from its screen and checks what the server held by the BackEnd rule
 * recorded under marketReports. open stores the enterprise id as ObjectID, builds the screen,
 * confirms that submitting without a report date is refused and records nothing, then types the
 * date 2024-3-5. Each test then fills the fields and submits, and kept checks that exactly one
 * record arrived with the expected Method, MainID and date. Typing, dialog confirmation and
 * message reading come from EpidemicTest's helpers.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.EpidemicTest.latestMessage;
import static com.sist.ProductQRCode.EpidemicTest.okOn;
import static com.sist.ProductQRCode.EpidemicTest.type;
import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/**
 * The farm enterprise, farm market, slaughter and supermarket reports, each filed from
 * its screen and kept by the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketReportsTest {
    /**
     * A new server for each test, so each test starts with no marketReports records and kept can
     * demand exactly one.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();

    /** Opens the report screen as the enterprise's user; submitting with no date is refused. */
    private <T extends Activity> T open(Class<T> screen, String objectId) {
        // Set before the screen is built; kept later expects this same id back as the record's
        // MainID.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "UserInfo", "ObjectID", objectId);
        T a = Robolectric.buildActivity(screen).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写上报日期！", latestMessage());
        // The refused submit must send nothing, or kept's count of one would fail later.
        assertEquals(0, backEnd.server.records("marketReports").size());
        // Must match the date kept asserts on the record.
        type(a, R.id.editText_reportDate, "2024-3-5");
        return a;
    }

    /** The one report the stand-in holds, sent by method for the enterprise. */
    private JSONObject kept(String method, String mainId) throws Exception {
        List<JSONObject> reports = backEnd.server.records("marketReports");
        // A second record would mean a double submit or a leftover from the refused first attempt.
        assertEquals(1, reports.size());
        assertEquals(method, reports.get(0).getString("Method"));
        assertEquals(mainId, reports.get(0).getString("MainID"));
        assertEquals("2024-3-5", reports.get(0).getString("ReportDate"));
        return reports.get(0);
    }

    @Test
    public void farmEnterpriseReport() throws Exception {
        AddFarmEntReportInfoActivity a = open(AddFarmEntReportInfoActivity.class, "E-FARM");
        type(a, R.id.editText_main_breed, "菜心");
        type(a, R.id.editText_vegeAmount, "12.5");
        type(a, R.id.editText_supplyDirection, "布吉农批");
        a.findViewById(R.id.btn_submit).performClick();
        // The screen is expected to finish once the success message has been confirmed.
        okOn("您的数据上传成功！");
        assertTrue(a.isFinishing());
        JSONObject r = kept("AddFarmEntReportInfo", "E-FARM");
        assertEquals("菜心", r.getString("MainVariety"));
        // Amounts come back as the typed strings, so 12.5 is compared as text, not as a number.
        assertEquals("12.5", r.getString("VegetablesAmount"));
        assertEquals("布吉农批", r.getString("SupplyDirection"));
    }

    @Test
    public void farmMarketReport() throws Exception {
        AddFarmMarketReportInfoActivity a = open(AddFarmMarketReportInfoActivity.class, "E-MARKET");
        type(a, R.id.editText_vegetablesBuyAmount, "300");
        type(a, R.id.editText_fowlSellSmount, "45");
        type(a, R.id.editText_aquaticProductStockAmount, "7");
        a.findViewById(R.id.btn_submit).performClick();
        okOn("您的数据上传成功！");
        assertTrue(a.isFinishing());
        JSONObject r = kept("AddFarmMarketReportInfo", "E-MARKET");
        assertEquals("300", r.getString("VegetablesBuyAmount"));
        assertEquals("45", r.getString("FowlSellAmount"));
        assertEquals("7", r.getString("AquaticProductStockAmount"));
    }

    /** The animal and fowl radios set the types; both the Guangdong and the other-province amounts go out. */
    @Test
    public void slaughterReport() throws Exception {
        AddLivestockEntReportInfoActivity a = open(AddLivestockEntReportInfoActivity.class, "E-LIVESTOCK");
        a.findViewById(R.id.radio_animalFowl).performClick();
        a.findViewById(R.id.radio_fowlGoose).performClick();
        type(a, R.id.editText_animalButcherAmount, "200");
        type(a, R.id.editText_animalGDProvinceAmount, "120");
        type(a, R.id.editText_animalOtherProvinceAmount, "80");
        type(a, R.id.editText_animalMainPlace, "清远");
        a.findViewById(R.id.btn_submit).performClick();
        okOn("您的数据上传成功！");
        assertTrue(a.isFinishing());
        JSONObject r = kept("AddLivestockEntReportInfo", "E-LIVESTOCK");
        // The numeric codes stored for the chosen animal and fowl radios, then the amounts read as
        // integers: 200 slaughtered, split as 120 from Guangdong plus 80 from other provinces.
        assertEquals(4, r.getInt("AnimalType"));
        assertEquals(3, r.getInt("FowlType"));
        assertEquals(200, r.getInt("ButcherAmount"));
        assertEquals(120, r.getInt("GDProvinceAmount"));
        assertEquals(80, r.getInt("OtherProvinceAmount"));
        assertEquals("清远", r.getString("MainPlace"));
    }

    @Test
    public void supermarketReport() throws Exception {
        AddSupermarketReportInfoActivity a = open(AddSupermarketReportInfoActivity.class, "E-SHOP");
        type(a, R.id.editText_porkBuyAmount, "60");
        type(a, R.id.editText_vegetablesSellAmount, "410");
        a.findViewById(R.id.btn_submit).performClick();
        // Polls until the screen closes rather than confirming a message, then reads the record.
        waitFor(a::isFinishing);
        // The Method value spells SuperMarket with a capital M, unlike the activity's class name.
        JSONObject r = kept("AddSuperMarketReportInfo", "E-SHOP");
        assertEquals("60", r.getString("PorkBuyAmount"));
        assertEquals("410", r.getString("VegetablesSellAmount"));
    }
}
