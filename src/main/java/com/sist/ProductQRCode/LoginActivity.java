/*
 * Runs the login screen, which has two modes: account plus password checked against a local image
 * captcha, or phone number plus a dynamic code the server sends. Button clicks all go through
 * onClick. Each server call is a ProductScanTask that is given the shared handler and a message
 * code (1001 for a code request, 3001 for a password reset, or a code the caller picks for an
 * account lookup). The phone-check and reset-password dialogs are built once from views inflated
 * in onCreate and are then reshown. onResume keeps login disabled for an hour after ten recorded
 * failures.
 */
package com.sist.ProductQRCode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.AccountJson;
import com.sist.ProductQRCode.DataModel.UserInfo;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.util.CryptoUtils;
import com.sun.androidapp.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = "LoginActivity";

    Context context;

    EditText accountInput;

    EditText passwordInput;

    Button loginButton;

    TextView passwordLabel;

    TextView accountLabel;

    private TextView exitLabel;

    Button validButton;

    TextView securityCodeLabel;

    EditText securityCodeInput;

    ImageView securityCodeImage;

    // 验证码
    private String securityCode;

    private TextView registerLink;

    private TextView finderUsernameLink;

    private TextView resetPasswordLink;

    View phoneView;

    View passwordView;

    RadioGroup loginModeGroup;

    /**
     * Filled from the Location preferences just before a username-mode login starts; phone-mode
     * login leaves the last values in place.
     */
    double longitude;

    double latitude;

    /**
     * 手机号验证
     */
    AlertDialog phoneDialog = null;

    /**
     * 密码修改
     */
    AlertDialog passwordDialog = null;

    /**
     * Holds the view id of the link that last opened the phone dialog (find username or reset
     * password), so one dialog serves both; it is 0 until either link is clicked.
     */
    int selectedActionId = 0;

    /**
     * Set false in onCreate and true in onDestroy, only after all three tasks have been cancelled.
     */
    boolean destroyed = false;

    UserInfo userInfo = null;

    /**
     * Keyed by phone number. Phone-mode login needs an entry for the typed number with a non-empty
     * value that matches the input, ignoring case. The map is emptied in onCreate.
     */
    Map<String, String> verificationCodes = new HashMap<String, String>();

    // 验证码请求的索引与对应的手机号
    Map<Integer, String> pendingPhones = new HashMap<Integer, String>();

    // 请求动态验证码的任务
    private ProductScanTask codeTask = null;

    // 查询用户账号信息的任务
    ProductScanTask requestTask = null;

    // 重置密码的任务
    ProductScanTask resetTask = null;

    // 手机号输入框变化事件监听
    private TextWatcher accountWatcher = new LoginPhoneTextWatcher(this);

    /**
     * Every ProductScanTask here is given this handler, so task results and the delayed 1002
     * message all arrive on it.
     */
    Handler handler = new LoginHandler(this);

    // 手机号对话框
    View.OnFocusChangeListener phoneFocusListener = new MobileFocusListener(this);

    // 密码对话框
    View.OnFocusChangeListener passwordFocusListener = new PasswordFocusListener(this);

    /**
     * @MethodName: showPhoneDialog
     * @Description: 弹出提示框，提示输入手机号码，用于验证用户手机号
     */
    private void showPhoneDialog()
    {

        // The widgets are looked up and cleared on every call, before the early return, so a
        // reused dialog opens blank, with its send button disabled.
        TextView errorText = (TextView) phoneView.findViewById(R.id.tv_error);
        EditText phoneNumberInput = (EditText) phoneView.findViewById(R.id.editText_userMobile);
        EditText validNumberInput = (EditText) phoneView.findViewById(R.id.editText_valid);
        Button validButton = (Button) phoneView.findViewById(R.id.btn_valid);
        ImageView phoneImage = (ImageView) phoneView.findViewById(R.id.iv_indicator_mobile);
        ImageView validImage = (ImageView) phoneView.findViewById(R.id.iv_indicator_valid);

        phoneNumberInput.requestFocus();
        phoneNumberInput.setText("");
        validNumberInput.setText("");
        validButton.setText(getResources().getString(R.string.string_get_valid));
        errorText.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);
        validImage.setVisibility(View.GONE);
        validButton.setTextColor(getResources().getColor(R.color.btn_enable_color));
        validButton.setEnabled(false);

        // Removes any queued message 1003 before the dialog is shown again.
        handler.removeMessages(1003);

        // 有可能已经重复创建，此不重复创建
        if (phoneDialog != null)
        {
            // The focus and click listeners were attached the first time the dialog was built and
            // stay on the reused views.
            phoneDialog.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置对话框的图标
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // This second setIcon replaces the first, so the launcher icon is the one shown.
        builder.setIcon(R.drawable.ic_launcher);
        // 设置对话框的标题
        builder.setTitle("请验证手机号");

        // 设置焦点变化监听
        phoneNumberInput.setOnFocusChangeListener(phoneFocusListener);
        validNumberInput.setOnFocusChangeListener(phoneFocusListener);

        validButton.setOnClickListener(new SendCodeClickListener(this));
        validButton.setEnabled(false);

        builder.setView(phoneView);

        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);

        phoneDialog = builder.create();

        phoneDialog.show();

        // The button only exists after show(). A listener set directly on it replaces the default
        // handling, so a click no longer closes the dialog by itself.
        phoneDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 查询用户账号信息
     */
    static void requestUserAccountInfo(LoginActivity activity, String account, int what)
    {
        // Cancelling the previous lookup first keeps at most one account request in flight. Its
        // result reaches the handler under the caller's what code.
        if (activity.requestTask != null)
        {
            activity.requestTask.cancel(true);
            activity.requestTask = null;
        }

        String json = AccountJson.buildMobileJson(account);
        activity.requestTask = new ProductScanTask(activity.context, activity.handler, what,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "GetUserAccountInfo", json);
        activity.requestTask.execute();
    }

    /**
     * @MethodName: requestVerificationCode
     * @Description: 向服务器请求动态验证码
     * @param phoneNumber
     */
    final void requestVerificationCode(String phoneNumber)
    {
        if (codeTask != null)
        {
            codeTask.cancel(true);
            codeTask = null;
        }

        // The index is the map size before insertion, so indexes run 0, 1, 2 and so on. With two
        // numbers already pending, this request gets index 2. The index goes to the task with code
        // 1001, and pendingPhones maps it back to the number.
        int requestNo = pendingPhones.size();
        pendingPhones.put(requestNo, phoneNumber);

        codeTask = new ProductScanTask(context, handler, 1001, 0, requestNo, AppUtils.getServerUrl(0), "urn:APPAPI/",
                "RequestDynamicVerificationCode", phoneNumber);
        codeTask.execute();
    }

    /**
     * 弹出重置密码对话框
     */
    static void showResetPasswordDialog(LoginActivity activity)
    {
        // Same pattern as the phone dialog: the fields are reset on every call, and the dialog
        // itself is created only once.
        EditText passwordInput = (EditText) activity.passwordView.findViewById(R.id.editText_password);
        passwordInput.requestFocus();
        passwordInput.setText("");
        EditText confirmPasswordInput = (EditText) activity.passwordView
                .findViewById(R.id.editText_confirm_password);
        confirmPasswordInput.setText("");
        ImageView passwordImage = (ImageView) activity.passwordView.findViewById(R.id.iv_indicator_password);
        ImageView confirmPasswordImage = (ImageView) activity.passwordView
                .findViewById(R.id.iv_indicator_confirm_password);
        TextView errorText = (TextView) activity.passwordView.findViewById(R.id.tv_error);
        passwordImage.setVisibility(View.GONE);
        confirmPasswordImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        // 有可能已经重复创建，此不重复创建
        if (activity.passwordDialog != null)
        {
            activity.passwordDialog.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("重置密码");

        passwordInput.setOnFocusChangeListener(activity.passwordFocusListener);
        confirmPasswordInput.setOnFocusChangeListener(activity.passwordFocusListener);

        builder.setView(activity.passwordView);

        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);

        activity.passwordDialog = builder.create();

        activity.passwordDialog.show();

        // As in showPhoneDialog, the positive button's listener is set after show(), so clicking
        // does not close the dialog by default.
        activity.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new LoginPasswordClickListener(activity));
    }

    /**
     * 发送重置密码请求
     */
    static void resetPassword(LoginActivity activity)
    {
        if (activity.resetTask != null)
        {
            activity.resetTask.cancel(true);
            activity.resetTask = null;
        }

        // userInfo and its account, mobile and password must all be set before this call. The
        // password is encoded from its bytes in the platform default charset. The reply arrives on
        // the handler with code 3001.
        String json = AccountJson.buildRegisterJson(activity.userInfo.account, activity.userInfo.mobile,
                CryptoUtils.encode(activity.userInfo.password.getBytes()));
        activity.resetTask = new ProductScanTask(activity.context, activity.handler, 3001,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "ResetUserPassword", json);
        activity.resetTask.execute();
    }

    /**
     * 按钮点击事件监听
     * 
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.tv_register:
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            break;

        case R.id.tv_reset_password:
            // 点击找回密码按钮时。弹出手机校验窗口
            selectedActionId = R.id.tv_reset_password;
            // The action id is recorded before the dialog opens, so the shared dialog knows which
            // flow it is serving.
            showPhoneDialog();
            break;

        case R.id.tv_exit:
            // 退出
            finish();
            break;

        case R.id.tv_finder_username:
            // 点击找回用户名的按钮时，弹出手机校验窗口
            selectedActionId = R.id.tv_finder_username;
            showPhoneDialog();
            break;

        case R.id.iv_security_code:
            // Tapping the captcha image shows a new bitmap. The lowercase code read from the same
            // generator becomes the value login compares against.
            securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().getBitmap());
            securityCode = CaptchaGenerator.getInstance().code.toLowerCase();
            break;

        case R.id.btn_login:

            // The checked radio button picks the mode. Any other selection falls through to the
            // phone-number and dynamic-code path.
            if (loginModeGroup.getCheckedRadioButtonId() == R.id.radio_login_username)
            {
                String account = accountInput.getText().toString();
                if (TextUtils.isEmpty(account))
                {
                    AppUtils.showMessageDialog(context, "请输入用户帐号！");
                    return;
                }

                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password))
                {
                    AppUtils.showMessageDialog(context, "请输入密码！");
                    return;
                }

                String inputSecurityCode = securityCodeInput.getText().toString();
                if (TextUtils.isEmpty(inputSecurityCode))
                {
                    AppUtils.showMessageDialog(context, "请输入验证码！");
                    return;
                }

                // The comparison ignores case. A wrong entry replaces both the image and the
                // expected code, so the user must read a new one.
                if (!securityCode.equalsIgnoreCase(inputSecurityCode))
                {
                    AppUtils.showMessageDialog(context, "验证码不正确，请重新输入！");
                    securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().getBitmap());
                    securityCode = CaptchaGenerator.getInstance().code.toLowerCase();
                    return;
                }

                // 查看此时是否能够正常生成登录Json
                if (TextUtils.isEmpty(AccountJson.buildLoginJson(account, CryptoUtils.encode(password.getBytes()))))
                {
                    AppUtils.showMessageDialog(context, "账号和密码异常，请重新输入！");
                    passwordInput.setText(null);
                    return;
                }
                loginButton.setText("登录中，请稍等......");

                loginButton.setEnabled(false);
                // Clears every pending callback and message on the shared handler, including any
                // queued 1002 message, before login starts.
                handler.removeCallbacksAndMessages(null);

                // 登录前先获取经纬度
                longitude = AppUtils.getFloatPref(context, "Location", "Longitude");
                latitude = AppUtils.getFloatPref(context, "Location", "Latitude");
            }
            else
            {
                String phoneNumber = accountInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber))
                {
                    AppUtils.showMessageDialog(context, "请输入手机号！");
                    return;
                }

                String code = passwordInput.getText().toString();
                if (TextUtils.isEmpty(code))
                {
                    AppUtils.showMessageDialog(context, "请输入验证码！");
                    return;
                }

                // A missing entry and an empty or different stored value give the same message, so
                // the user cannot tell which check failed.
                if (!verificationCodes.containsKey(phoneNumber))
                {
                    AppUtils.showMessageDialog(context, "验证码不正确，请重新输入！");
                    return;
                }

                String serverCode = verificationCodes.get(phoneNumber);
                if (TextUtils.isEmpty(serverCode) || !serverCode.equalsIgnoreCase(code))
                {
                    AppUtils.showMessageDialog(context, "验证码不正确，请重新输入！");
                    return;
                }
            }

            // Both modes reach the login thread only after their checks pass. Only username mode
            // disables the button and refreshes the coordinates first.
            new LoginThread(this).start();
            break;

        case R.id.btn_valid:
            // 点击获取验证码，先检查手机号是否为空
            String phoneNumber = accountInput.getText().toString();

            // The number is read from the main account field, not from the phone dialog.
            if (TextUtils.isEmpty(phoneNumber))
            {
                AppUtils.showMessageDialog(context, "请先输入手机号！");
                return;
            }

            // The button is disabled and greyed before the request goes out, so it cannot be
            // pressed again straight away.
            validButton.setEnabled(false);
            validButton.setTextColor(getResources().getColor(R.color.btn_enable_color));
            Message message = new Message();
            message.what = 1002;
            // arg1 is 2 × 60000 = 120000, two minutes in milliseconds. The message is first
            // delivered one second after sending.
            message.arg1 = 2 * 60000;
            handler.sendMessageDelayed(message, 1000);

            // 请求动态验证码
            requestVerificationCode(phoneNumber);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // context points at this activity and is what the dialog builders and tasks receive.
        context = this;
        destroyed = false;

        accountInput = (EditText) findViewById(R.id.editText_userAccount);
        passwordInput = (EditText) findViewById(R.id.editText_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        exitLabel = (TextView) findViewById(R.id.tv_exit);
        passwordLabel = (TextView) findViewById(R.id.tv_password);
        accountLabel = (TextView) findViewById(R.id.tv_userAccount);
        validButton = (Button) findViewById(R.id.btn_valid);
        securityCodeLabel = (TextView) findViewById(R.id.tv_security_code);
        securityCodeInput = (EditText) findViewById(R.id.editText_security_code);
        securityCodeImage = (ImageView) findViewById(R.id.iv_security_code);

        securityCodeImage.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        exitLabel.setOnClickListener(this);
        validButton.setOnClickListener(this);
        validButton.setEnabled(false);
        // The send-code button starts hidden and disabled, because the screen opens in a mode that
        // does not use it.
        validButton.setVisibility(View.GONE);
        validButton.setTextColor(getResources().getColor(R.color.btn_enable_color));
        accountInput.addTextChangedListener(accountWatcher);

        loginModeGroup = (RadioGroup) findViewById(R.id.radioGroup_login);
        loginModeGroup.setOnCheckedChangeListener(new LoginTypeChangeListener(this));

        registerLink = (TextView) findViewById(R.id.tv_register);
        registerLink.setOnClickListener(this);

        finderUsernameLink = (TextView) findViewById(R.id.tv_finder_username);
        finderUsernameLink.setOnClickListener(this);

        resetPasswordLink = (TextView) findViewById(R.id.tv_reset_password);
        resetPasswordLink.setOnClickListener(this);

        // 图片验证码
        securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().getBitmap());
        // The first captcha is set up here, so securityCode is non-null before any login click
        // compares against it.
        securityCode = CaptchaGenerator.getInstance().code.toLowerCase();

        // 布局填充器
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // 解析布局文件
        phoneView = layoutInflater.inflate(R.layout.alert_phone_view, null);
        // Both dialog views are inflated once with no parent. A view that already has a parent
        // cannot be added again, which is why each dialog is built once and then reused.
        passwordView = layoutInflater.inflate(R.layout.alert_password_view, null);

        // Codes and request indexes from an earlier instance are not carried over, so the indexes
        // restart at 0.
        pendingPhones.clear();
        verificationCodes.clear();
    }

    @Override
    public void onDestroy()
    {
        // Pending messages are removed first so that none is handled while the tasks below are
        // being cancelled.
        handler.removeCallbacksAndMessages(null);

        if (codeTask != null)
        {
            codeTask.cancel(true);
            codeTask = null;
        }
        if (requestTask != null)
        {
            requestTask.cancel(true);
            requestTask = null;
        }
        if (resetTask != null)
        {
            resetTask.cancel(true);
            resetTask = null;
        }
        destroyed = true;

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Pairs with removeLastTask in onResume: the activity is recorded when it leaves the
        // foreground.
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {

        ActivityTracker.getInstance().removeLastTask();
        super.onResume();

        // The button text is reset on every resume, because a login attempt changes it. With ten
        // or more failures, login stays disabled while the last failure is under 3,600,000 ms (one
        // hour) old. For example, a failure 30 minutes ago keeps it disabled. A failure 61 minutes
        // ago clears the LoginFail preferences and enables the button.
        int failCount = AppUtils.getIntPref(context, "LoginFail", "FailCount");
        loginButton.setText("登录");
        if (failCount >= 10)
        {
            long lastFailTime = AppUtils.getLongPref(context, "LoginFail", "FailTime");
            if (System.currentTimeMillis() - lastFailTime < 60 * 60 * 1000)
            {
                loginButton.setEnabled(false);
                loginButton.setText("登录失败超过10次，请稍后再试！");
            }
            else
            {
                AppUtils.clearPrefs(context, "LoginFail");
                loginButton.setEnabled(true);
            }
        }
        else
        {
            loginButton.setEnabled(true);
        }
    }
}
