/*
 * Robolectric tests that drive the login, registration and personal-centre screens against the
 * BackEnd rule's server and then check dialogs, saved preferences and server records. Each step
 * types into fields, moves the focus or clicks, and then hands a condition to waitFor when the
 * result depends on a server reply. Field checks on these screens are asserted only after the
 * focus leaves a field, so typing alone is never enough. State carries between steps through the
 * UserInfo, EntInfo and LoginFail preference files, read with AppUtils, and through the latest
 * AlertDialog, read with lastMessage.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;


/** Log in, SMS code, find the user name, reset the password, register and the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The server behind these screens; the tests read its verification codes per mobile and its
     * "accounts" records to confirm what a screen sent.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();


    static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * The same application context the activities use, so the preference files read here are the
     * ones they wrote.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only sets the text; listeners that run on focus change fire later, when the caller requests
     * focus on another field.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Fills the account form with the captcha now shown and presses log in. */
    static void logIn(LoginActivity login, String account, String password) {
        // The captcha comes from the CaptchaGenerator instance's code field, so it matches the one
        // the screen shows now; call this after the activity is set up.
        type(login.getWindow().getDecorView(), R.id.editText_userAccount, account);
        type(login.getWindow().getDecorView(), R.id.editText_password, password);
        type(login.getWindow().getDecorView(), R.id.editText_security_code, CaptchaGenerator.getInstance().code);
        login.findViewById(R.id.btn_login).performClick();
    }

    static LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test finds them.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Verifies the mobile in the phone dialog: leave the field, ask for the code, type it, press OK. */
    void verifyPhone(final LoginActivity login, final String mobile) throws Exception {
        // phoneView and phoneDialog exist only after tv_finder_username or tv_reset_password was
        // clicked, so verifyPhone must follow one of those clicks.
        View phone = login.phoneView;
        type(phone, R.id.editText_userMobile, mobile);
        // Leaving the mobile field is the step after which btn_valid is expected to become
        // enabled.
        phone.findViewById(R.id.editText_valid).requestFocus();
        final Button send = (Button) phone.findViewById(R.id.btn_valid);
        waitFor(send::isEnabled);
        // The old code is remembered because findUserNameAndResetPasswordByVerifiedMobile verifies
        // the same mobile twice; without it the wait could end on the first round's code.
        final String before = backEnd.server.verificationCode(mobile);
        send.performClick();
        // Three checks: the server holds a code, it is new, and LoginActivity stored that same
        // code in its verificationCodes map for this mobile.
        waitFor(() -> backEnd.server.verificationCode(mobile) != null && !backEnd.server.verificationCode(mobile).equals(before)
                && backEnd.server.verificationCode(mobile).equals(login.verificationCodes.get(mobile)));
        type(phone, R.id.editText_valid, backEnd.server.verificationCode(mobile));
        // The dialog's positive button submits the typed mobile and code.
        login.phoneDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The ids of the main screen's drawer entries, as it shows them on coming back after a login. */
    static List<Integer> drawerIds() {
        // A fresh MainActivity is built so the drawer reflects the preferences saved by the login
        // just done; each entry's id comes from its MainListItem.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter menu = ((ListView) main.findViewById(R.id.listView_menu)).getAdapter();
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < menu.getCount(); i++) {
            ids.add(((MainListItem) menu.getItem(i)).id);
        }
        return ids;
    }

    /**
     * Each case opens a new LoginActivity because a successful login finishes the one used.
     */
    @Test
    public void logInWithAccountPasswordAndCaptcha() throws Exception {
        // a consumer (type 3)
        final LoginActivity consumer = openLogin();
        logIn(consumer, "zhangsan", "abc123");
        waitFor(consumer::isFinishing);
        assertEquals("登录成功！", lastMessage());
        assertEquals("zhangsan", AppUtils.getStringPref(app(), "UserInfo", "Account"));
        // A consumer is saved as UserType 3 and EntRole 3 and gets the collect entry in the
        // drawer.
        assertEquals(3, AppUtils.getIntPref(app(), "UserInfo", "UserType"));
        assertEquals(3, AppUtils.getIntPref(app(), "EntInfo", "EntRole"));
        assertTrue(drawerIds().contains(R.id.my_collect_list));

        // an enterprise user (type 2) whose enterprise is approved: its role comes from GetCompany
        final LoginActivity maker = openLogin();
        logIn(maker, "maker01", "abc123");
        waitFor(maker::isFinishing);
        assertEquals(2, AppUtils.getIntPref(app(), "UserInfo", "UserType"));
        assertEquals("E-MAKER", AppUtils.getStringPref(app(), "UserInfo", "ObjectID"));
        // The maker's EntRole 0 and the enterprise name and address come from the server's company
        // record, not from the login reply itself.
        assertEquals(0, AppUtils.getIntPref(app(), "EntInfo", "EntRole"));
        assertEquals("深圳市鲜源食品有限公司", AppUtils.getStringPref(app(), "EntInfo", "EntName"));
        assertEquals("深圳市宝安区西乡街道鲜源工业园1栋", AppUtils.getStringPref(app(), "EntInfo", "Addr"));
        List<Integer> makerDrawer = drawerIds();
        assertTrue(makerDrawer.contains(R.id.my_shop_list));
        // An enterprise user's drawer has the shop list but not the collect list.
        assertFalse(makerDrawer.contains(R.id.my_collect_list));

        // type 2 without an enterprise: on to the authentication form with id, mobile and e-mail
        final LoginActivity newcomer = openLogin();
        logIn(newcomer, "newuser", "abc123");
        waitFor(newcomer::isFinishing);
        // getNextStartedActivity hands back the intent the finished screen started.
        Intent auth = shadowOf(newcomer).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("U-NEW", auth.getStringExtra("UserID"));
        assertEquals("13800000030", auth.getStringExtra("Mobile"));
        // The e-mail is not an extra checked above, yet the authentication form built from this
        // intent shows it.
        assertEquals("newuser@example.com", Robolectric.buildActivity(AuthenticationActivity.class, auth).setup().get().email);

        // an application still under review: the notice, and OK closes the screen
        final LoginActivity pending = openLogin();
        logIn(pending, "pending01", "abc123");
        waitFor(() -> lastMessage().contains("尚未审核"));
        // Pressing OK and then idling the main looper runs the posted click work before
        // isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pending.isFinishing());

        // a refused application: the reason, then on to the form again
        final LoginActivity refused = openLogin();
        logIn(refused, "rejected01", "abc123");
        // For a refused application only the message with the reason is checked.
        waitFor(() -> lastMessage().equals("您的企业主体身份验证未通过,原因：营业执照图片不清晰,请重新填写！"));
    }

    @Test
    public void logInIsRefusedBeforeAnyRequestAndWrongPasswordsLock() throws Exception {
        // The checks before any request: first an empty account, then a wrong captcha.
        LoginActivity login = openLogin();
        Button button = (Button) login.findViewById(R.id.btn_login);
        button.performClick();
        assertEquals("请输入用户帐号！", lastMessage());
        type(login.getWindow().getDecorView(), R.id.editText_userAccount, "zhangsan");
        type(login.getWindow().getDecorView(), R.id.editText_password, "abc123");
        type(login.getWindow().getDecorView(), R.id.editText_security_code, "wrong");
        button.performClick();
        assertEquals("验证码不正确，请重新输入！", lastMessage());
        // no request was started: the button still reads 登录 and nobody logged in
        assertEquals("登录", button.getText().toString());
        assertEquals("", AppUtils.getStringPref(app(), "UserInfo", "Account"));

        logIn(login, "zhangsan", "bad999");
        waitFor(() -> lastMessage().contains("您已登录失败1次"));
        // One wrong password counts as failure 1 in LoginFail/FailCount.
        assertEquals(1, AppUtils.getIntPref(app(), "LoginFail", "FailCount"));

        // the tenth failure closes the screen and locks logging in for an hour
        AppUtils.putIntPref(app(), "LoginFail", "FailCount", 9);
        final LoginActivity tenth = openLogin();
        logIn(tenth, "zhangsan", "bad999");
        waitFor(tenth::isFinishing);
        assertTrue(lastMessage().contains("您已登录失败10次"));
        // A new login screen reads the lock at start: the button is disabled and its label says
        // why.
        Button locked = (Button) openLogin().findViewById(R.id.btn_login);
        assertFalse(locked.isEnabled());
        assertEquals("登录失败超过10次，请稍后再试！", locked.getText().toString());
    }

    @Test
    public void logInWithMobileAndSmsCode() throws Exception {
        final LoginActivity login = openLogin();
        // Choosing SMS login shows the send-code button.
        login.findViewById(R.id.radio_login_sms).performClick();
        final Button send = (Button) login.findViewById(R.id.btn_valid);
        assertEquals(View.VISIBLE, send.getVisibility());

        type(login.getWindow().getDecorView(), R.id.editText_userAccount, "13900000000");
        // An unregistered number raises a dialog and leaves the send button disabled; a registered
        // one then enables it.
        waitFor(() -> "手机号未注册！".equals(lastMessage()));
        assertFalse(send.isEnabled());

        type(login.getWindow().getDecorView(), R.id.editText_userAccount, "13800000001");
        waitFor(send::isEnabled);
        send.performClick();
        // Once the screen has stored the code, the server's code is typed into the password field,
        // which takes the SMS code in this mode.
        waitFor(() -> login.verificationCodes.get("13800000001") != null);
        type(login.getWindow().getDecorView(), R.id.editText_password, backEnd.server.verificationCode("13800000001"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("zhangsan", AppUtils.getStringPref(app(), "UserInfo", "Account"));
    }

    @Test
    public void findUserNameAndResetPasswordByVerifiedMobile() throws Exception {
        final LoginActivity login = openLogin();
        // Finding the user name and resetting the password each verify the phone in their own
        // dialog.
        login.findViewById(R.id.tv_finder_username).performClick();
        verifyPhone(login, "13800000001");
        assertEquals("您的用户名是：zhangsan", lastMessage());

        login.findViewById(R.id.tv_reset_password).performClick();
        verifyPhone(login, "13800000001");
        type(login.passwordView, R.id.editText_password, "xyz789");
        type(login.passwordView, R.id.editText_confirm_password, "xyz789");
        login.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "密码重置成功！".equals(lastMessage()));

        // Logging in afresh with the new password proves that the server changed it.
        final LoginActivity again = openLogin();
        logIn(again, "zhangsan", "xyz789");
        waitFor(again::isFinishing);
        assertEquals("登录成功！", lastMessage());
    }

    @Test
    public void registerThenAuthenticate() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        final Button send = (Button) register.findViewById(R.id.btn_valid);
        TextView error = (TextView) register.findViewById(R.id.tv_error);
        EditText mobile = (EditText) register.findViewById(R.id.editText_userMobile);

        // the mobile's form, then its code
        mobile.requestFocus();
        type(root, R.id.editText_userMobile, "1380000");
        register.findViewById(R.id.editText_valid).requestFocus();
        assertEquals("请输入正确的手机号！", error.getText().toString());
        assertFalse(send.isEnabled());
        mobile.requestFocus();
        type(root, R.id.editText_userMobile, "13900000099");
        register.findViewById(R.id.editText_valid).requestFocus();
        assertTrue(send.isEnabled());
        send.performClick();
        // The wait ends when the server's code for this mobile equals the validCode the screen
        // holds.
        waitFor(() -> backEnd.server.verificationCode("13900000099") != null
                && backEnd.server.verificationCode("13900000099").equals(register.validCode));
        // A code with a letter must be rejected once the focus moves on.
        type(root, R.id.editText_valid, "000000x");
        register.findViewById(R.id.editText_userAccount).requestFocus();
        assertEquals("请输入正确的验证码！", error.getText().toString());
        register.findViewById(R.id.editText_valid).requestFocus();
        type(root, R.id.editText_valid, backEnd.server.verificationCode("13900000099"));

        // a taken account name, then a free one
        register.findViewById(R.id.editText_userAccount).requestFocus();
        // maker01 already exists on the server, so the check needs a reply and is awaited.
        type(root, R.id.editText_userAccount, "maker01");
        register.findViewById(R.id.editText_password).requestFocus();
        waitFor(() -> "用户名已存在，请重新设置！".equals(error.getText().toString()));
        register.findViewById(R.id.editText_userAccount).requestFocus();
        type(root, R.id.editText_userAccount, "newshop99");
        register.findViewById(R.id.editText_password).requestFocus();
        waitFor(() -> register.accountValid);

        // password rules, a confirmation that does not match, then one that does
        type(root, R.id.editText_password, "abcdef");
        register.findViewById(R.id.editText_confirm_password).requestFocus();
        assertEquals(register.getString(R.string.string_password_valid), error.getText().toString());
        register.findViewById(R.id.editText_password).requestFocus();
        type(root, R.id.editText_password, "abc123");
        register.findViewById(R.id.editText_confirm_password).requestFocus();
        type(root, R.id.editText_confirm_password, "abc124");
        register.findViewById(R.id.editText_userEmail).requestFocus();
        assertEquals("密码不一致，请重新输入！", error.getText().toString());
        register.findViewById(R.id.editText_confirm_password).requestFocus();
        type(root, R.id.editText_confirm_password, "abc123");

        // a bad e-mail stays refused even when the matching confirmation is left again afterwards
        register.findViewById(R.id.editText_userEmail).requestFocus();
        // Leaving the confirmation field, which now matches, must not clear the e-mail error.
        type(root, R.id.editText_userEmail, "new99@");
        register.findViewById(R.id.editText_confirm_password).requestFocus();
        assertEquals("邮箱格式不正确，请重新输入！", error.getText().toString());
        register.findViewById(R.id.editText_valid).requestFocus();
        register.findViewById(R.id.checkBox_agree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        register.findViewById(R.id.editText_userEmail).requestFocus();
        type(root, R.id.editText_userEmail, "new99@example.com");
        register.findViewById(R.id.editText_valid).requestFocus();

        // the agreement: its two screens open and close; unticked, registering is refused
        register.findViewById(R.id.checkBox_agree).performClick();
        register.findViewById(R.id.tv_protocol).performClick();
        Intent protocol = shadowOf(register).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        ProtocolActivity protocolScreen = Robolectric.buildActivity(ProtocolActivity.class, protocol).setup().get();
        protocolScreen.findViewById(R.id.btn_close).performClick();
        assertTrue(protocolScreen.isFinishing());
        register.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(register).getNextStartedActivity();
        PrivacyPolicyActivity privacyScreen = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        privacyScreen.findViewById(R.id.btn_close).performClick();
        assertTrue(privacyScreen.isFinishing());
        register.findViewById(R.id.btn_register).performClick();
        // Nothing can be awaited when a request must not happen, so a short sleep and a looper
        // idle give any stray work a chance before the absence is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, lastMessage());
        assertEquals(null, accountNamed("newshop99"));

        register.findViewById(R.id.checkBox_agree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        // The success dialog's OK starts the authentication form and finishes the register screen.
        waitFor(() -> lastMessage() != null && lastMessage().startsWith("注册成功"));
        JSONObject account = accountNamed("newshop99");
        assertNotNull(account);
        assertEquals("13900000099", account.getString("Mobile"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent auth = shadowOf(register).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(account.getString("UserID"), auth.getStringExtra("UserID"));
        assertEquals("13900000099", auth.getStringExtra("Mobile"));
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class, auth).setup().get();
        assertEquals("new99@example.com", form.email);
        assertTrue(register.isFinishing());
    }

    /** Registering needs a password and the number whose code was checked; the e-mail may be left untouched. */
    @Test
    public void registeringNeedsAPasswordAndTheCheckedNumber() throws Exception {
        // Checks that a valid registration is still refused after the passwords are emptied or the
        // mobile changes.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.editText_userMobile).requestFocus();
        enter(register, R.id.editText_userMobile, "13900000098", R.id.editText_valid);
        checkCode(register, "13900000098");
        enter(register, R.id.editText_userAccount, "newshop98", R.id.editText_password);
        waitFor(() -> register.accountValid);
        enter(register, R.id.editText_password, "abc123", R.id.editText_confirm_password);
        enter(register, R.id.editText_confirm_password, "abc123", R.id.editText_valid);
        register.findViewById(R.id.checkBox_agree).performClick();

        // both passwords emptied again
        register.findViewById(R.id.editText_password).requestFocus();
        enter(register, R.id.editText_password, "", R.id.editText_confirm_password);
        enter(register, R.id.editText_confirm_password, "", R.id.editText_valid);
        // Empty passwords must block registering even though the other fields were valid.
        registerIsRefused(register);
        register.findViewById(R.id.editText_password).requestFocus();
        enter(register, R.id.editText_password, "abc123", R.id.editText_confirm_password);
        enter(register, R.id.editText_confirm_password, "abc123", R.id.editText_userMobile);

        // another number after the code was checked
        enter(register, R.id.editText_userMobile, "13900000097", R.id.editText_valid);
        registerIsRefused(register);

        checkCode(register, "13900000097");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> accountNamed("newshop98") != null);
        // The account is saved with the number checked last.
        assertEquals("13900000097", accountNamed("newshop98").getString("Mobile"));
    }

    /** Types text into the focused field id, then moves the focus to next. */
    static void enter(RegisterActivity register, int id, String text, int next) {
        type(register.getWindow().getDecorView(), id, text);
        register.findViewById(next).requestFocus();
    }

    /** Asks for the code of the mobile typed, then types it and leaves the field. */
    void checkCode(final RegisterActivity register, final String mobile) throws Exception {
        // Waits for the server's code to match validCode, then types that code and leaves the
        // field.
        register.findViewById(R.id.btn_valid).performClick();
        waitFor(() -> backEnd.server.verificationCode(mobile) != null
                && backEnd.server.verificationCode(mobile).equals(register.validCode));
        enter(register, R.id.editText_valid, register.validCode, R.id.editText_userAccount);
    }

    /**
     * Checks only for newshop98, the account used by registeringNeedsAPasswordAndTheCheckedNumber.
     */
    void registerIsRefused(RegisterActivity register) throws Exception {
        register.findViewById(R.id.btn_register).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, accountNamed("newshop98"));
    }

    /**
     * Linear scan of the server's account records; optString yields "" for a record without
     * Account, so name.equals never receives null.
     */
    JSONObject accountNamed(String name) {
        for (JSONObject a : backEnd.server.records("accounts")) {
            if (name.equals(a.optString("Account"))) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void personalCentreShowsAccountAndRoleAndLogsOut() {
        // Preferences are seeded directly to act as a logged-in shop, without going through the
        // login screen.
        AppUtils.putStringPref(app(), "UserInfo", "Account", "shop01");
        AppUtils.putIntPref(app(), "UserInfo", "UserType", 2);
        AppUtils.putIntPref(app(), "EntInfo", "EntRole", 2);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView account = (TextView) personal.findViewById(R.id.textView_account);
        ListView menu = (ListView) personal.findViewById(R.id.ListView);
        assertEquals("shop01", account.getText().toString());
        // a shop (role 2) sees goods, certificates and messages, but no risk entry
        assertEquals(5, menu.getAdapter().getCount());
        assertEquals("我的消息列表", ((PersonalInfoItem) menu.getAdapter().getItem(2)).text);

        personal.findViewById(R.id.btn_exit_login).performClick();
        assertEquals("登录", account.getText().toString());
        // Logging out removes UserType, so getIntPref falls back to -1, and the menu shrinks to
        // two entries.
        assertEquals(-1, AppUtils.getIntPref(app(), "UserInfo", "UserType"));
        assertEquals(2, menu.getAdapter().getCount());
        // When logged out, tapping the top area opens the login screen.
        personal.findViewById(R.id.layout_top).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }
}
