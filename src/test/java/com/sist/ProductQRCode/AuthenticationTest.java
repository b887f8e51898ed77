/*
 * Drives AuthenticationActivity under Robolectric against a stub server that the BackEnd rule
 * starts for each test on the sample data. The tests choose an area through the city picker's
 * three wheels, pick the enterprise type and supervision office, and look up a registration
 * number, either typed or read from a scanned QR code. They also add photos through the system
 * picker and submit. The helpers openForm, turn, chooseArea and lookUp are static so other tests
 * can reuse them. Background work is awaited with AppThreads.waitFor, and dialog and picker
 * callbacks are flushed by idling the main looper before each assert.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AccountsTest.app;
import static com.sist.ProductQRCode.AccountsTest.lastMessage;
import static com.sist.ProductQRCode.AccountsTest.type;
import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.PicturePreviewActivity;
import com.sist.ProductQRCode.Custom.CityPicker.widget.WheelView;
import com.sun.androidapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


/** Enterprise authentication: area, type, office, registration number lookup, photos, submit. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * Holds the photo files that addPhoto writes; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts the server and points AppConfig.serverHost at it before each test, so every lookup,
     * submit and login here reaches it; the server is stopped afterwards.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();

    @Before
    public void setUp() {
        // Grants the storage and camera permissions before each test, so the activity finds them
        // already held when it checks.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** The form as LoginHandler opens it for newuser, a type-2 user without an enterprise. */
    static AuthenticationActivity openForm() {
        // The email set here comes back as the saved application's Email field in the submit test.
        Intent intent = new Intent(app(), AuthenticationActivity.class).putExtra("UserID", "U-NEW")
                .putExtra("Mobile", "13800000030").putExtra("m_email", "newuser@example.com");
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it is returned.
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    /** Turns a wheel of the city picker until its middle row reads name. */
    static void turn(View popup, int wheelId, String name) {
        WheelView wheel = (WheelView) popup.findViewById(wheelId);
        // Each pass selects position i and reads the middle visible child, which is taken as the
        // chosen row; the first match returns, so with duplicate names the lowest position wins,
        // and names beyond position 99 end in the AssertionError below.
        for (int i = 0; i < 100; i++) {
            wheel.setCurrentItem(i);
            // With, say, 5 visible children, 5 / 2 = 2 picks the centre child.
            TextView middle = (TextView) wheel.getChildAt(wheel.getChildCount() / 2)
                    .findViewById(R.id.default_item_city_name_tv);
            if (name.equals(middle.getText().toString())) {
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    static void chooseArea(AuthenticationActivity form, String province, String city, String district) {
        form.findViewById(R.id.tv_area).performClick();
        // Tapping the area field opens the picker as a PopupWindow, which Robolectric records as
        // the application's latest popup.
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        // Turned at the picker's levels, top down; for example 广东省, 深圳市, 南山区 gives the text
        // 广东省-深圳市-南山区 and the tag 44-4403-440305 asserted in the first test.
        turn(view, R.id.id_province, province);
        turn(view, R.id.id_city, city);
        turn(view, R.id.id_district, district);
        // Confirming writes the choice back to the form's area field.
        view.findViewById(R.id.tv_confirm).performClick();
    }

    static void lookUp(AuthenticationActivity form, String regNo) throws Exception {
        // type is the AccountsTest helper that enters text into the view with this id under the
        // given root.
        type(form.getWindow().getDecorView(), R.id.editText_search, regNo);
        form.findViewById(R.id.btn_search).performClick();
        // Waits until the search button is enabled again, which is taken as the sign that the
        // lookup's reply has been handled; waitFor fails after about 10 seconds.
        waitFor(form.searchButton::isEnabled);
    }

    /** The grid's add cell opens the picker (one picture a time); the system answers with a photo. */
    void addPhoto(AuthenticationActivity form, String name) throws Exception {
        RecyclerView grid = (RecyclerView) form.findViewById(R.id.recycler);
        // Idling first binds the grid's holders; findViewHolderForAdapterPosition returns null for
        // a position that has not been bound.
        shadowOf(Looper.getMainLooper()).idle();
        // The last cell, at itemCount - 1, is the add cell; with no photos yet that is position 0.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few fixed bytes with the name's length in the middle, so the file is small but not
            // empty.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) name.length(), (byte) 0xFF, (byte) 0xD9});
        }
        // Answers the recorded request with a single file Uri in the data field, one picture per
        // pick, and delivers it to the activity as its result.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the main-thread work the result posted, so the grid shows the new photo before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void areaTypeAndShenzhenSupervisionOffice() {
        AuthenticationActivity form = openForm();
        chooseArea(form, "广东省", "深圳市", "南山区");
        assertEquals("广东省-深圳市-南山区", form.areaView.getText().toString());
        // The tag joins the province, city and district codes with hyphens; its last part, 440305,
        // later becomes the saved RegionID.
        assertEquals("44-4403-440305", form.areaView.getTag());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_regionName).getVisibility());

        form.findViewById(R.id.radio_shop).performClick();
        // Shop sets entType 2 and shows the entArea row; canteen below sets 6 and hides it again.
        assertEquals(2, form.entType);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_entArea).getVisibility());
        form.findViewById(R.id.radio_canteen).performClick();
        assertEquals(6, form.entType);
        assertEquals(View.GONE, form.findViewById(R.id.layout_entArea).getVisibility());

        Button office = (Button) form.findViewById(R.id.btn_ent_regionName);
        office.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("南山区监管所", shadowOf(dialog).getTitle().toString());
        // Item 2 is 西丽所; it reaches the button only after OK and an idle, because the dialog calls
        // its listener through the main looper.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西丽所", office.getText().toString());
        assertFalse(dialog.isShowing());

        chooseArea(form, "北京市", "北京市", "东城区");
        // A Beijing district hides the office row that the Shenzhen district showed.
        assertEquals(View.GONE, form.findViewById(R.id.layout_regionName).getVisibility());
    }

    @Test
    public void lookUpEnterpriseByTypedOrScannedRegistrationNumber() throws Exception {
        AuthenticationActivity form = openForm();
        type(form.getWindow().getDecorView(), R.id.editText_search, "91440300MA5D000099");
        form.findViewById(R.id.btn_search).performClick();
        // Searching before any area is chosen is refused with a prompt to choose the area first.
        assertEquals("请选择企业所在地区！", lastMessage());
        chooseArea(form, "广东省", "深圳市", "南山区");

        // a number already registered is refused
        lookUp(form, "91440300MA5D000001");
        // The sample data already holds this number, so the reply says it is registered.
        assertTrue(lastMessage().startsWith("对不起，该企业注册号已在本系统中注册"));

        // the licence's QR code: its cid is looked up and fills the locked details
        form.findViewById(R.id.imageView_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("BarCode", "http://www.example.com/lic?cid=91440300MA5D000099"));
        // The lookup runs in the background; a non-empty enterprise name marks its reply as
        // applied.
        waitFor(() -> form.entNameEdit.getText().length() > 0);
        assertEquals("91440300MA5D000099", form.searchEdit.getText().toString());
        assertEquals("深圳市新禾食品贸易有限公司", form.entNameEdit.getText().toString());
        assertEquals("孙禾", form.legalRepEdit.getText().toString());
        assertEquals("2012-03-15", form.estDateEdit.getText().toString());
        // Details found by the lookup are locked, so the name field is disabled.
        assertFalse(form.entNameEdit.isEnabled());

        // an unknown number lets the person type the details in
        lookUp(form, "91440300MA5D777777");
        assertTrue(lastMessage().startsWith("暂无您的企业信息"));
        // OK on the "no information" message clears the detail fields and enables them for manual
        // entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", form.entNameEdit.getText().toString());
        assertTrue(form.entNameEdit.isEnabled());
        assertTrue(form.legalRepEdit.isEnabled());
    }

    @Test
    public void addLicencePhotosAndPreviewOne() throws Exception {
        AuthenticationActivity form = openForm();
        addPhoto(form, "licence.jpg");
        addPhoto(form, "permit.jpg");
        // mediaList holds only the photos; the grid counts the add cell too, so 2 + 1 = 3.
        assertEquals(2, form.mediaList.size());
        RecyclerView grid = (RecyclerView) form.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Looks through the Bundle's string form, so the path only has to appear in some extra of
        // the preview intent.
        assertTrue(preview.getExtras().toString().contains(form.mediaList.get(1).getPath()));
    }

    @Test
    public void submitUploadsPhotosSavesAndNextLoginIsPending() throws Exception {
        final AuthenticationActivity form = openForm();
        chooseArea(form, "广东省", "深圳市", "南山区");
        type(form.getWindow().getDecorView(), R.id.editText_contact, "孙禾");
        lookUp(form, "91440300MA5D000099");
        form.findViewById(R.id.btn_ent_regionName).performClick();
        // OK with no item clicked keeps the dialog's initial choice, which is where the saved
        // RegionName 桃源所 comes from.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no photo yet: refused
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting without photos is refused before anything is sent.
        assertEquals("请上传企业证照！", lastMessage());

        addPhoto(form, "licence.jpg");
        addPhoto(form, "permit.jpg");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting uploads both photos and then saves; the success message marks both steps
        // done, and the toast reports 2 uploaded and 0 failed.
        waitFor(() -> lastMessage().contains("提交成功"));
        assertEquals("图片上传成功2张，失败0张", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the success dialog finishes the form.
        assertTrue(form.isFinishing());

        JSONObject saved = null;
        // Keeps the last application whose UserID is U-NEW; saved stays null if none was stored.
        for (JSONObject a : backEnd.server.records("applications")) {
            if ("U-NEW".equals(a.optString("UserID"))) {
                saved = a;
            }
        }
        assertNotNull(saved);
        assertEquals("91440300MA5D000099", saved.getString("EntRegNo"));
        assertEquals("孙禾", saved.getString("Name"));
        assertEquals("newuser@example.com", saved.getString("Email"));
        assertEquals("桃源所", saved.getString("RegionName"));
        assertEquals(440305, saved.getInt("RegionID"));
        // Images is stored as JSON array text, with one entry for each uploaded photo.
        assertEquals(2, new JSONArray(saved.getString("Images")).length());

        // the user's next login is told the application is under review
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // logIn is AccountsTest's helper; the new user now has an application on file, so the
        // reply says it has not been reviewed yet.
        AccountsTest.logIn(login, "newuser", "abc123");
        waitFor(() -> lastMessage().contains("尚未审核"));
    }
}
