/*
 * Robolectric tests that start each screen a product's trace page leads to, passing a product ID
 * and barcode as extras, then wait with AppThreads.waitFor for the background loads before reading
 * adapters, views and the intents those screens fire. The BackEnd rule serves the data for every
 * test, and setUp stores a user type in the UserInfo preferences before any activity reads it. The
 * shared helpers build product intents, tap list rows through each list's own click listener and
 * turn shadowed drawables back into resource ids. With these, each assertion can follow a tap to
 * the intent it starts. The risk and certificate tests also call the SOAP API directly, to get the
 * exact reply a screen is started with or the file URL a viewer is expected to load.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.RiskItem;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;


/**
 * The screens a product's trace page opens: its details, trace chains, risk breakdown, supervision
 * samples and report, outbound documents and the PDF viewer, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    /**
     * Barcodes the back end's product records are matched on; each test pairs a barcode with its
     * product ID, such as MILK with P-MILK.
     */
    static final String MILK = "6901234567892";
    static final String YOGURT = "6901234567885";
    static final String RICE = "6901234567861";

    /**
     * The rule's server holds the records as editable JSON, so a test can change them in place;
     * the change only shows if it is made before the activity starts and makes its first request.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();

    /**
     * Runs before each test. commit() writes synchronously, so the user type is already stored
     * when setup() runs the activity's onCreate.
     */
    @Before
    public void setUp() {
        // A consumer (user type 3) sees every section, suppliers included.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("UserType", 3).putString("ObjectID", "").commit();
    }


    /**
     * setup() drives the activity through create, start and resume, so any load begun in onCreate
     * is already under way on return; its results land later, which is why the tests poll with
     * waitFor.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The two extras that every product screen in these tests reads to choose what to load.
     */
    static Intent product(String productId, String barCode) {
        return new Intent().putExtra("ProductID", productId).putExtra("BarCode", barCode);
    }

    /** Taps row `position` of a list the way a finger would, through the list's own listener. */
    static Intent tapRow(Activity activity, ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view. performItemClick passes the
        // position as both position and id, which is enough for listeners that only index the
        // adapter.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // getNextStartedActivity removes the intent it returns and gives null when the tap started
        // nothing; the PDF test relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * getCreatedFromResId lets a test compare a drawable with an R.drawable id, for example the
     * focused and unfocused carousel dots.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Row `label` of a detail list. */
    static InfoItem2 row(ProductDetailAdapter2 adapter, String label) {
        // Matches the label text exactly, including its full-width colon. It returns null when no
        // row matches, so a reading of .value then fails with a NullPointerException rather than
        // an assertion.
        for (InfoItem2 item : adapter.items) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        return null;
    }

    // The product's images, label, sellers, suppliers and manufacturer.
    @Test
    public void productDetailShowsImagesLabelSellersSuppliersAndMaker() throws Exception {
        ProductDetailInfoActivity a = start(ProductDetailInfoActivity.class,
                product("P-MILK", MILK).putExtra("ProductName", "鲜源纯牛奶250ml").putExtra("FirLevelSort", "01"));
        // The image carousel and the four lists fill from separate replies, so the wait holds
        // until all five have arrived and no assertion below races a late reply.
        waitFor(() -> a.viewFlipper.getChildCount() == 2 && a.m_BasicInfoAdapter.getCount() > 0
                && a.m_SellerAdapter.getCount() > 0 && a.m_SupplierAdapter.getCount() > 0
                && a.m_ManufactureAdapter.getCount() > 0);

        // Carousel: one dot per image; the dot follows the page.
        assertEquals(2, a.pontLayout.getChildCount());
        // After showNext the second image is current, so dot 1 must carry the focused drawable and
        // dot 0 the plain one.
        a.viewFlipper.showNext();
        assertEquals(R.drawable.ic_dot_f, resId(a.pointArray.get(1).getDrawable()));
        assertEquals(R.drawable.ic_dot_d, resId(a.pointArray.get(0).getDrawable()));
        // A tap on the carousel opens the image screen for the product, with the product ID passed
        // as ObjectID.
        a.viewFlipper.performClick();
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals("P-MILK", images.getStringExtra("ObjectID"));

        assertEquals("鲜源", row(a.m_BasicInfoAdapter, "商品品牌：").value);
        assertEquals("GB 25190", row(a.m_BasicInfoAdapter, "产品标准代号：").value);
        // Index 0 of getCompoundDrawables is the left drawable; ic_has and ic_none show whether
        // the product carries each mark.
        assertEquals(R.drawable.ic_has, resId(((TextView) a.findViewById(R.id.tv_is_green)).getCompoundDrawables()[0]));
        assertEquals(R.drawable.ic_none, resId(((TextView) a.findViewById(R.id.tv_is_organic)).getCompoundDrawables()[0]));

        // Seller rows open EntActivity and pass MainID as a CharSequence, which is why
        // getCharSequenceExtra is used; the seller role arrives as EntRole 2.
        Intent seller = tapRow(a, a.m_SellerListView, 0);
        assertEquals(EntActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals("E-SHOP-FT", seller.getCharSequenceExtra("MainID").toString());
        assertEquals(2, seller.getIntExtra("EntRole", -1));
        Intent supplier = tapRow(a, a.m_SupplierListView, 0);
        assertEquals("E-MAKER", supplier.getCharSequenceExtra("MainID").toString());

        // The first manufacturer item keeps the licence number in value and the enterprise name in
        // secondValue.
        InfoItem2 maker = a.m_ManufactureAdapter.items.get(0);
        assertEquals("SC10144030000001", maker.value);
        assertEquals("深圳市鲜源食品有限公司", maker.secondValue);
    }

    // Label fields the label service leaves null are taken from the GS1 data.
    @Test
    public void labelGapsAreFilledFromGtinData() throws Exception {
        // The records are edited in place before the activity is built, so the label reply carries
        // JSON nulls for these two fields and the screen has to take them from the GS1 reply
        // instead.
        for (JSONObject p : backEnd.server.records("products")) {
            if (MILK.equals(p.optString("BarCode"))) {
                p.put("NetContent", JSONObject.NULL).put("ExpirationDateText", JSONObject.NULL);
            }
        }
        ProductDetailInfoActivity a = start(ProductDetailInfoActivity.class, product("P-MILK", MILK));
        waitFor(() -> a.m_BasicInfoAdapter.getCount() > 0);
        // Both values come from the GS1 data, because the label reply held nulls for them.
        assertEquals("250ml", row(a.m_BasicInfoAdapter, "净含量/规格：").value);
        assertEquals("6个月", row(a.m_BasicInfoAdapter, "保质期：").value);
    }

    // An imported (category 29) product's outbound documents, opened in DocInfoDetailActivity;
    // the maker passed in by the trace page is shown as given.
    @Test
    public void outboundDocumentOpensItsDetails() throws Exception {
        ProductDetailInfoActivity a = start(ProductDetailInfoActivity.class, product("P-RICE", RICE)
                .putExtra("FirLevelSort", "29").putExtra("ShopCode", "GS-290001")
                .putExtra("ProEntName", "深圳市供深农产品基地有限公司").putExtra("ProAddress", "深圳市光明区供深农产品基地"));
        assertEquals("深圳市供深农产品基地有限公司", a.m_ManufactureAdapter.items.get(0).value);
        // The outbound documents load in the background; row 0 is only there once that reply has
        // arrived.
        waitFor(() -> a.m_CertificateAdapter.getCount() > 0);

        Intent open = tapRow(a, a.m_CertificateListView, 0);
        assertEquals(DocInfoDetailActivity.class.getName(), open.getComponent().getClassName());
        DocInfoDetailActivity doc = start(DocInfoDetailActivity.class, open);
        // The detail screen hides its progress bar once the document has loaded, so the text views
        // are filled after this point.
        waitFor(() -> doc.progressBar.getVisibility() == View.GONE);
        assertEquals("出库证明编号：GS2024050001", text(doc.docNoText));
        assertEquals("出证日期：2024-05-06", text(doc.docDateText));
        // The total count is printed as a decimal number, so 200 shows as 200.0.
        assertEquals("总件数：200.0", text(doc.totalNumberText));
        assertEquals("外包装：编织袋", text(doc.outerPackagingText));
    }

    // A product's chains, one chain's nodes with their authorisations, a node's enterprise,
    // the shops' chooser and an authorisation image.
    @Test
    public void traceChainsOpenNodesAndAuthorisations() throws Exception {
        ProductChainActivity list = start(ProductChainActivity.class, product("P-MILK", MILK));
        waitFor(() -> list.chainAdapter.getCount() > 0);
        ListView chains = list.findViewById(R.id.ListView);
        Intent open = tapRow(list, chains, 0);
        assertEquals(ProductChainDetailActivity.class.getName(), open.getComponent().getClassName());

        ProductChainDetailActivity chain = start(ProductChainDetailActivity.class, open);
        // Each node's authorisation is filled in after the node list itself arrives, so the wait
        // is on the first node's hasAuthor flag and not on the count.
        waitFor(() -> chain.adapter.items.get(0).hasAuthor);
        // The chain has three nodes in order: maker, supplier and the node for the shops.
        assertEquals(3, chain.adapter.getCount());
        ChainNode maker = chain.adapter.items.get(0);
        assertEquals("深圳市鲜源食品有限公司", maker.content);
        assertEquals("代理销售", maker.authorType);
        assertEquals(5, maker.authorState);
        assertEquals("2023-01-01至长期有效", maker.authorDate);
        assertEquals("E-SUPPLIER", chain.adapter.items.get(1).mainId);

        ListView nodes = chain.findViewById(R.id.ListView);
        // The click listeners are set in the adapter's getView, so the row is built directly here
        // and its child views are clicked.
        View makerRow = chain.adapter.getView(0, null, nodes);
        makerRow.findViewById(R.id.tv_content).performClick();
        Intent ent = shadowOf(chain).getNextStartedActivity();
        assertEquals(EntActivity.class.getName(), ent.getComponent().getClassName());
        assertEquals("E-MAKER", ent.getStringExtra("MainID"));
        // The authorisation button opens the image screen for the authorisation record, passed as
        // ObjectID.
        makerRow.findViewById(R.id.btn_view_author).performClick();
        assertEquals("R-MAKER-SUPPLIER", shadowOf(chain).getNextStartedActivity().getStringExtra("ObjectID"));

        // The shops node names two shops: pick the second.
        chain.adapter.getView(2, null, nodes).findViewById(R.id.tv_content).performClick();
        // A node that names more than one shop opens a chooser dialog. clickOnItem(1) picks the
        // second entry, whose enterprise then opens with the seller role 2.
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent shop = shadowOf(chain).getNextStartedActivity();
        assertEquals("E-SHOP-NS", shop.getStringExtra("MainID"));
        assertEquals(2, shop.getIntExtra("EntRole", -1));
    }

    /**
     * Calls GetEntProductRiskDetailInfo synchronously on the first server URL and returns the raw
     * reply. The risk screen takes this same string as its RiskDetailInfo extra, so the test and
     * the screen read identical data.
     */
    static String riskDetailOf(String productId, String barCode) {
        return RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntProductRiskDetailInfo",
                ProductApiJson.buildProductListRequest(null, productId, barCode, 3, -1, "1", "10"), null);
    }

    // The score breakdown, folding a section, the product's samples with their item scores,
    // a sample's report and a rectification image.
    @Test
    public void riskBreakdownFoldsAndListsSamples() throws Exception {
        String detail = riskDetailOf("P-YOGURT", YOGURT);
        // The reply's data field is itself a JSON string, so it is parsed twice to reach the
        // scores.
        JSONObject scores = new JSONObject(new JSONObject(detail).getString("data"));
        ProductRiskActivity a = start(ProductRiskActivity.class, new Intent().putExtra("RiskDetailInfo", detail));
        // The check report score is set from the extra at start-up, so it is asserted before any
        // wait; endsWith skips the label in front of the number.
        assertTrue(text(a.findViewById(R.id.checkReport_score)).endsWith(String.valueOf(scores.getDouble("CheckReportScore"))));

        // layoutRisk becomes visible once the supervision samples have loaded, and only then are
        // the section lists and scores below filled.
        waitFor(() -> a.layoutRisk.getVisibility() == View.VISIBLE);
        assertEquals(1, a.qualyItems.size());
        assertTrue(text(a.supervisionQualyScore).endsWith("10.0"));
        assertTrue(text(a.supervisionLabelScore).endsWith("3.0"));
        // The first food-safety section's detail layout; its first child is the row for the first
        // sample.
        View sample = ((ViewGroup) a.supervisionQualyDetailLayout.getChildAt(0).findViewById(R.id.layout_detail)).getChildAt(0);
        assertEquals("2.0", text(sample.findViewById(R.id.tv_risk_score)));

        // The rectification link opens the image screen for the rectification file, passed as
        // ObjectID.
        sample.findViewById(R.id.tv_corrective_view).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals("FS-REF-YOGURT-1", image.getStringExtra("ObjectID"));
        // A tap on the sample's title opens its detection report, which the screen finds by
        // ReportNo.
        sample.findViewById(R.id.layout_title).performClick();
        assertEquals("JD2023-0107", shadowOf(a).getNextStartedActivity().getStringExtra("ReportNo"));

        // Every section folds shortly after the samples arrive; a tap on its bar unfolds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // 800 ms of main-looper time lets the delayed fold run; a fold factor of 1 means folded.
        // The tap on the bar then brings it back to 0, unfolded.
        assertEquals(1f, a.productFoldingLayout.getFoldFactor(), 0f);
        a.findViewById(R.id.product_bar_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0f, a.productFoldingLayout.getFoldFactor(), 0f);
        // The arrow is found by the tag the screen gave it, and its background turns to the up
        // arrow once the section is open.
        View arrow = a.productLayout.findViewWithTag(a.arrowTag);
        assertEquals(R.drawable.service_arrow_up, resId(arrow.getBackground()));
    }

    /**
     * Builds a sample with only the two fields this scoring test sets: the result text and the
     * rectification status.
     */
    static RiskItem sample(String result, String correctiveStatus) {
        RiskItem item = new RiskItem();
        item.result = result;
        item.correctiveStatus = correctiveStatus;
        return item;
    }

    // Label samples start at 3, food-safety samples at 8; only the first three
    // qualified and the first three unqualified samples count, a passed rectification taking part
    // of an unqualified sample's points back.
    @Test
    public void riskScoresCountTheFirstThreeSamplesOfEachResult() throws Exception {
        ProductRiskActivity a = start(ProductRiskActivity.class,
                new Intent().putExtra("RiskDetailInfo", riskDetailOf("P-MILK", MILK)));
        // Fresh lists replace whatever the screen loaded, so the score functions see only the
        // crafted samples below.
        a.labelItems = new ArrayList<>();
        a.qualyItems = new ArrayList<>();
        // 合格 marks a qualified sample and 不合格 an unqualified one. The entries with status "5" are
        // the ones the expected sums below count as rectified.
        String[][] label = {{"不合格", ""}, {"不合格", "5"}, {"合格", ""}, {"不合格", ""}, {"不合格", ""}};
        String[][] qualy = {{"合格", ""}, {"不合格", "5"}, {"不合格", ""}, {"合格", ""}, {"合格", ""},
                {"合格", ""}, {"不合格", ""}, {"不合格", ""}};
        for (String[] s : label) {
            a.labelItems.add(sample(s[0], s[1]));
        }
        for (String[] s : qualy) {
            a.qualyItems.add(sample(s[0], s[1]));
        }
        // The expected values are written as sums and come to 6 for labels and 34 for food safety.
        // A sample past the third of its result adds nothing: that is the fifth label entry, the
        // sixth food-safety entry (its fourth qualified sample) and the eighth (its fourth
        // unqualified one).
        assertEquals(3 + 1 + (2 - 1) - 1 + 2, ProductRiskActivity.calculateLabelScore(a), 0f);
        assertEquals(8 - 5 - 2 - 1 + (10 - 8) + 14 + 18, ProductRiskActivity.calculateQualyScore(a), 0f);
    }

    // A product's supervision samples and a sample's detection report.
    @Test
    public void supervisionSamplesOpenTheirReport() throws Exception {
        SupervisionActivity list = start(SupervisionActivity.class, product("P-MILK", MILK));
        waitFor(() -> list.adapter.getCount() > 0);
        Intent open = tapRow(list, list.listView, 0);
        // The report number travels from the sample row to the report screen as ReportNo.
        assertEquals("JD2024-0001", open.getStringExtra("ReportNo"));

        SupervisionReportActivity report = start(SupervisionReportActivity.class, open);
        // The report table is shown only after the report has loaded, so its rows are complete
        // once it is visible.
        waitFor(() -> report.tableLayout.getVisibility() == View.VISIBLE);
        TableLayout table = (TableLayout) report.tableLayout;
        // The item checked sits second from the end of the table; its columns hold the item, the
        // standard with its limit, the measured value and the verdict.
        TableRow first = (TableRow) table.getChildAt(table.getChildCount() - 2);
        assertEquals("蛋白质", text(first.getChildAt(0)));
        assertEquals("GB 25190:≥2.9", text(first.getChildAt(1)));
        assertEquals("3.2", text(first.getChildAt(2)));
        assertEquals("合格项", text(first.getChildAt(3)));
    }

    /** The URL of the file of a certificate, as GetObjectImgList gives it. */
    static String fileOf(String certId) {
        // Asks GetObjectImgList for the certificate's files with type 1 and returns the first URL.
        // It throws if the reply lists no file.
        String reply = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList",
                MediaJson.buildObjectQuery(certId, 1), null);
        return MediaJson.parseFileUrls(reply).get(0).key;
    }

    // An enterprise's certificate whose file is a PDF opens in the viewer page, and only a
    // file of the app's server is loaded.
    @Test
    public void pdfCertificateOpensInTheViewerPage() throws Exception {
        // Opens the maker's certificate list; the wait below expects exactly two certificates.
        CertListActivity certs = start(CertListActivity.class, new Intent().putExtra("MainID", "E-MAKER")
                .putExtra("ID", "ID-MAKER").putExtra("EntName", "深圳市鲜源食品有限公司").putExtra("ObjectImageType", 1));
        waitFor(() -> certs.adapter.getCount() == 2);
        ListView list = certs.findViewById(R.id.ListView);
        // The two certificates may come back in either order, so the licence's row index is found
        // from its name.
        int licence = "食品生产许可证".equals(text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cert_name))) ? 0 : 1;
        // The tap starts nothing at once, so the result is null; the viewer only opens after a
        // background fetch, which the peek below waits for.
        assertNull(tapRow(certs, list, licence));
        waitFor(() -> shadowOf(certs).peekNextStartedActivity() != null);
        Intent open = shadowOf(certs).getNextStartedActivity();
        assertEquals(CertPDFWebViewActivity.class.getName(), open.getComponent().getClassName());

        String pdf = open.getStringExtra("PDFImageURL");
        CertPDFWebViewActivity viewer = start(CertPDFWebViewActivity.class, open);
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The viewer loads the bundled pdf.html asset with the PDF's URL appended as the query
        // string.
        assertEquals("file:///android_asset/pdf.html?" + pdf, shadowOf(web).getLastLoadedUrl());

        // A PDF URL that does not belong to the app's server leaves the WebView with nothing
        // loaded.
        CertPDFWebViewActivity other = start(CertPDFWebViewActivity.class,
                new Intent().putExtra("PDFImageURL", "http://example.com/a.pdf"));
        WebView blank = (WebView) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
        assertNull(shadowOf(blank).getLastLoadedUrl());
    }

    // The viewer page itself draws the PDF, in headless Chromium (the page as the build lays
    // it out, with pdf.js; WebView's file-URL access settings are given as Chromium flags).
    @Test
    public void viewerPageDrawsThePdfInChromium() throws Exception {
        // A fixed Chromium path; assumeTrue below skips the test, rather than failing it, when
        // Chromium or the assets are not present.
        File chromium = new File("/usr/bin/chromium");
        // The build directory, as the build told Robolectric where its resources are.
        Properties config = new Properties();
        // test_config.properties is on the test classpath for Robolectric; the resource APK's
        // parent directory is the build directory that holds the laid-out assets.
        config.load(ProductDetailsTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File buildDir = new File(config.getProperty("android_resource_apk")).getParentFile();
        File page = new File(buildDir, "assets/pdf.html");
        assumeTrue("needs chromium and the laid-out assets", chromium.canExecute() && page.isFile());

        // The PDF URL is fetched the same way the app gets it, so the page loads the same file the
        // viewer would be given.
        String pdf = fileOf("C-MAKER-SC");
        File out = new File(buildDir, "pdf-page.html");
        // --virtual-time-budget gives the page's scripts up to 15 s of virtual time to render, and
        // --dump-dom then writes the final DOM to stdout, sent here to a file. stderr is discarded
        // so Chromium's logging cannot fill a pipe.
        Process chrome = new ProcessBuilder(chromium.getPath(), "--headless=new", "--no-sandbox", "--disable-gpu",
                "--allow-file-access-from-files", "--disable-web-security",
                "--user-data-dir=" + new File(buildDir, "chromium-profile"), "--virtual-time-budget=15000",
                "--dump-dom", page.toURI() + "?" + pdf)
                .redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(out).start();
        // waitFor(60, SECONDS) returns false when the process is still running at the timeout, and
        // the test then fails with this message.
        assertTrue("chromium hung", chrome.waitFor(60, TimeUnit.SECONDS));
        String dom = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // A title of PDF 1 and a canvas element mean pdf.js read the file and drew a page. The
        // dumped DOM is the failure message, so a failure shows what the page became.
        assertTrue(dom, dom.contains("<title>PDF 1</title>") && dom.contains("<canvas"));
    }
}
