/*
 * Drives a user registration form. When a field loses focus it is checked locally, its tick or
 * cross indicator and the shared error line are updated, and the matching validity flag is set.
 * The account field and the code button start ProductScanTask requests, and each reports back
 * through the shared handler under its own what-code. The register button sends the UserRegister
 * request only after every flag holds and the agreement is checked. Each indicator's tag stores
 * its field's last error text, so regaining focus can show it again, and onDestroy cancels all
 * running tasks after dropping pending handler messages.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.AccountJson;
import com.sist.ProductQRCode.DataModel.RegisterJsonBuilder;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.util.CryptoUtils;
import com.sun.androidapp.R;

/**
 * Listens for clicks and focus changes on its own views, so onFocusChange and onClick both branch
 * on the view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener{
	private static final String TAG = "RegisterActivity";
	/**
	 * Compared with the code field when that field loses focus; it is cleared whenever the mobile
	 * field loses focus with text, and while it is empty every code entry fails.
	 */
	String validCode = "";
	
	EditText mobileEdit;
	private EditText validCodeEdit;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	EditText emailEdit;
	private CheckBox agreeCheckBox;
	private Button registerButton;

	Button validButton;
	private ImageView mobileIndicator;
	private ImageView validIndicator;
	ImageView accountIndicator;
	private ImageView passwordIndicator;
	private ImageView confirmPasswordIndicator;
	private ImageView emailIndicator;
	TextView errorText;
	private TextView protocolText;
	private TextView privacyPolicyText;

	/**
	 * Results of the last local check of each field; registration is refused unless all of them
	 * are true.
	 */
	private boolean mobileValid = false;
	private boolean validCodeValid = false;
    boolean accountValid = false;
	private boolean passwordValid = false;
	private boolean emailValid = false;
	private boolean confirmValid = false;
	
	/**
	 * Set through the agreement checkbox listener and required before registering.
	 */
	boolean agreed = false;

	/**
	 * At most one request of each kind is kept, and starting a new one cancels the previous one
	 * first.
	 */
	private ProductScanTask validCodeTask = null;
	private ProductScanTask accountTask = null;
	private ProductScanTask registerTask = null;

	Context context;
	/**
	 * Receives the results of the three tasks, told apart by what-codes 1001, 2001 and 4001, plus
	 * the delayed 3001 message queued by the code button.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		// Stored so that listener code can pass the activity to ProductScanTask.
		context = this;

		errorText = (TextView) findViewById(R.id.tv_error);
		// The error line and every indicator start hidden and appear only after a field has been
		// checked.
		errorText.setVisibility(View.INVISIBLE);
		mobileEdit = (EditText) findViewById(R.id.editText_userMobile);
		mobileEdit.setOnFocusChangeListener(this);
		validCodeEdit = (EditText) findViewById(R.id.editText_valid);
		validCodeEdit.setOnFocusChangeListener(this);
		accountEdit = (EditText) findViewById(R.id.editText_userAccount);
		accountEdit.setOnFocusChangeListener(this);
		passwordEdit = (EditText) findViewById(R.id.editText_password);
		passwordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit = (EditText) findViewById(R.id.editText_confirm_password);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		emailEdit = (EditText) findViewById(R.id.editText_userEmail);
		emailEdit.setOnFocusChangeListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox_agree);
		agreeCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);

		validButton = (Button) findViewById(R.id.btn_valid);
		validButton.setOnClickListener(this);
		protocolText = (TextView) findViewById(R.id.tv_protocol);
		// Underlined to mark the two policy texts as clickable links.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolText.setOnClickListener(this);
		privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
		privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyPolicyText.setOnClickListener(this);

		mobileIndicator = (ImageView) findViewById(R.id.iv_indicator_mobile);
		mobileIndicator.setVisibility(View.INVISIBLE);
		validIndicator = (ImageView) findViewById(R.id.iv_indicator_valid);
		validIndicator.setVisibility(View.INVISIBLE);
		accountIndicator = (ImageView) findViewById(R.id.iv_indicator_account);
		accountIndicator.setVisibility(View.INVISIBLE);
		passwordIndicator = (ImageView) findViewById(R.id.iv_indicator_password);
		passwordIndicator.setVisibility(View.INVISIBLE);
		confirmPasswordIndicator = (ImageView) findViewById(R.id.iv_indicator_confirm_password);
		confirmPasswordIndicator.setVisibility(View.INVISIBLE);
		emailIndicator = (ImageView) findViewById(R.id.iv_indicator_email);
		emailIndicator.setVisibility(View.INVISIBLE);

		// E-mail starts valid because it is optional, matching the empty-text branch in
		// onFocusChange. The confirmation flag also starts valid, so an untouched confirm field is
		// caught only by the equality test in onClick: a valid 6-character password never equals
		// an empty confirmation.
		mobileValid = false;
		validCodeValid = false;
        accountValid = false;
		passwordValid = false;
		emailValid = true;
		confirmValid = true;
		agreed = false;
	}
	
	@Override
	public void onDestroy() {
		// Removing every queued message first keeps a delayed 3001 message or a late task result
		// from reaching the handler after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (validCodeTask != null) {
			validCodeTask.cancel(true);
			validCodeTask = null;
		}
		if (accountTask != null) {
			accountTask.cancel(true);
			accountTask = null;
		}
		if (registerTask != null) {
			registerTask.cancel(true);
			registerTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText views are handled, so a null or other view passed in from onClick is
        // ignored.
        if (v instanceof EditText) {
            String text;
            int viewId = v.getId();
            if (!hasFocus) {
                text = ((EditText) v).getText().toString();
                // Empty input starts no request and leaves the mobile, code and account flags
                // unchanged; only the password and confirmation flags are cleared, and an empty
                // e-mail counts as valid.
                if (TextUtils.isEmpty(text)) {
                    // the e-mail address is optional
                    if (viewId == R.id.editText_userEmail) {
                        this.emailValid = true;
                    } else if (viewId == R.id.editText_password) {
                        this.passwordValid = false;
                    } else if (viewId == R.id.editText_confirm_password) {
                        this.confirmValid = false;
                    }
                    return;
                }
                switch (viewId) {
                    case R.id.editText_userMobile:
                        // A number must be exactly 11 characters and pass AppUtils.isValidPhone,
                        // and only such a number enables the button that requests a code.
                        if (text.length() != 11 || !AppUtils.isValidPhone(text)) {
                            errorText.setText("请输入正确的手机号！");
                            errorText.setVisibility(View.VISIBLE);
                            mobileIndicator.setTag("请输入正确的手机号！");
                            mobileIndicator.setImageResource(R.drawable.ic_no);
                            validButton.setEnabled(false);
                            validButton.setTextColor(getResources().getColor(R.color.btn_enable_color));
                            mobileValid = false;
                        } else {
                            errorText.setVisibility(View.INVISIBLE);
                            mobileIndicator.setTag("");
                            mobileIndicator.setImageResource(R.drawable.ic_has);
                            validButton.setEnabled(true);
                            validButton.setTextColor(getResources().getColor(R.color.color_blue));
                            mobileValid = true;
                        }
                        // Changing the number invalidates any code already received: the stored
                        // code is cleared, the code field is marked failed, any pending 3001
                        // message is dropped and the button text is reset.
                        validCode = "";
                        validCodeValid = false;
                        validIndicator.setImageResource(R.drawable.ic_no);
                        handler.removeMessages(3001);
                        validButton.setText(getResources().getString(R.string.string_get_valid));
                        mobileIndicator.setVisibility(View.VISIBLE);
                        break;
                    case R.id.editText_valid:
                        // The comparison ignores case, and while no code is stored every entry
                        // fails.
                        if (!TextUtils.isEmpty(validCode) && validCode.equalsIgnoreCase(text)) {
                            errorText.setVisibility(View.INVISIBLE);
                            validIndicator.setTag("");
                            validIndicator.setVisibility(View.VISIBLE);
                            validIndicator.setImageResource(R.drawable.ic_has);
                            validCodeValid = true;
                        } else {
                            validCodeValid = false;
                            errorText.setText("请输入正确的验证码！");
                            errorText.setVisibility(View.VISIBLE);
                            validIndicator.setTag("请输入正确的验证码！");
                            validIndicator.setImageResource(R.drawable.ic_no);
                            validIndicator.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.editText_userAccount:
                        // Account validity is not decided here. A GetUserAccountInfo request goes
                        // out instead, and its reply arrives on the handler as what-code 1001. Any
                        // earlier check still running is cancelled first, so only the newest reply
                        // is awaited.
                        if (accountTask != null) {
                            accountTask.cancel(true);
                            accountTask = null;
                        }
                        String jsonData = AccountJson.buildAccountJson(accountEdit
                                .getText().toString());

                        accountTask = new ProductScanTask(context, handler, 1001,
                                AppUtils.getServerUrl(0), "urn:APPAPI/",
                                "GetUserAccountInfo", jsonData);
                        accountTask.execute();
                        break;
                    case R.id.editText_password:
                        // Length 6 to 24 inclusive is checked before AppUtils.isValidPassword
                        // runs. For example, a 5-character entry gets the length message, and the
                        // format check never runs.
                        if (text.length() >= 6
                                && text.length() <= 24) {
                            if (AppUtils.isValidPassword(text)) {
                                this.errorText.setVisibility(View.INVISIBLE);
                                this.passwordIndicator.setTag("");
                                this.passwordIndicator.setImageResource(R.drawable.ic_has);
                                this.passwordValid = true;
                            } else {
                                this.errorText.setText(getString(R.string.string_password_valid));
                                this.errorText.setVisibility(View.VISIBLE);
                                this.passwordIndicator.setTag(getString(R.string.string_password_valid));
                                this.passwordIndicator.setImageResource(R.drawable.ic_no);
                                this.passwordValid = false;
                            }
                        } else {
                            this.errorText.setText("密码长度为6-24位");
                            this.errorText.setVisibility(View.VISIBLE);
                            this.passwordIndicator.setTag("密码长度为6-24位");
                            this.passwordIndicator.setImageResource(R.drawable.ic_no);
                            this.passwordValid = false;
                        }
                        this.passwordIndicator.setVisibility(View.VISIBLE);
                        break;
                    case R.id.editText_confirm_password:
                        // The format check comes before the equality check, so a malformed entry
                        // shows the format message even when it also differs from the password.
                        // The comparison uses the password text at this moment, and changing the
                        // password later does not recheck this field.
                        String pswd = this.passwordEdit.getText().toString();
                        if (!AppUtils.isValidPassword(text)) {
                            this.errorText.setText(getString(R.string.string_password_valid));
                            this.errorText.setVisibility(View.VISIBLE);
                            this.confirmPasswordIndicator.setTag(getString(R.string.string_password_valid));
                            this.confirmPasswordIndicator.setImageResource(R.drawable.ic_no);
                            this.confirmValid = false;
                        } else if (text.equals(pswd)) {
                            this.errorText.setVisibility(View.INVISIBLE);
                            this.confirmPasswordIndicator.setTag("");
                            this.confirmPasswordIndicator.setImageResource(R.drawable.ic_has);
                            this.confirmValid = true;
                        } else {
                            this.errorText.setText("密码不一致，请重新输入！");
                            this.errorText.setVisibility(View.VISIBLE);
                            this.confirmPasswordIndicator.setTag("密码不一致，请重新输入！");
                            this.confirmPasswordIndicator.setImageResource(R.drawable.ic_no);
                            this.confirmValid = false;
                        }
                        this.confirmPasswordIndicator.setVisibility(View.VISIBLE);
                        break;
                    case R.id.editText_userEmail:
                        String regMail = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
                        if (TextUtils.isEmpty(text) || !text.matches(regMail)) {
                            this.errorText.setText("邮箱格式不正确，请重新输入！");
                            this.errorText.setVisibility(View.VISIBLE);
                            this.emailIndicator.setTag("邮箱格式不正确，请重新输入！");
                            this.emailIndicator.setImageResource(R.drawable.ic_no);
                            this.emailValid = false;
                        } else {
                            this.errorText.setVisibility(View.INVISIBLE);
                            this.emailIndicator.setTag("");
                            this.emailIndicator.setImageResource(R.drawable.ic_has);
                            this.emailValid = true;
                        }
                        this.emailIndicator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (viewId == R.id.editText_userMobile) {
                Object tag = this.mobileIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.editText_valid) {
                Object tag = this.validIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.editText_userAccount) {
                Object tag = this.accountIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.editText_password) {
                Object tag = this.passwordIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.editText_confirm_password) {
                Object tag = this.confirmPasswordIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.editText_userEmail) {
                Object tag = this.emailIndicator.getTag();
                if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                    this.errorText.setText(tag.toString());
                    this.errorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_valid:
                String mobileString = this.mobileEdit.getText().toString();
                // Only the length of 11 is checked here, not mobileValid; a failed number check
                // has already disabled this button.
                if (TextUtils.isEmpty(mobileString) || mobileString.length() != 11) {
                    return;
                }
                // The button is disabled before the request is sent, and a 3001 message carrying
                // 120000 in arg1 is queued one second ahead. The removeMessages(3001) call in
                // onFocusChange cancels it if the number changes.
                this.validButton.setEnabled(false);
                this.validButton.setTextColor(getResources().getColor(R.color.btn_enable_color));
                Message msg = new Message();
                msg.what = 3001;
                msg.arg1 = 120000;
                this.handler.sendMessageDelayed(msg, 1000);
                if (this.validCodeTask != null) {
                    this.validCodeTask.cancel(true);
                    this.validCodeTask = null;
                }
                String mobile = this.mobileEdit.getText().toString();
                // The code request sends the raw number rather than JSON, and its reply arrives as
                // what-code 4001.
                this.validCodeTask = new ProductScanTask(this.context, this.handler, 4001, AppUtils.getServerUrl(0), "urn:APPAPI/",
                        "RequestDynamicVerificationCode", mobile);
                this.validCodeTask.execute();
                return;
            case R.id.tv_protocol:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                return;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.btn_register:
                // The flags are tested in field order, and the first false one refuses
                // registration. The final equality test covers a confirmation field that was never
                // left and so still holds its initial true flag.
                boolean canRegister = true;
                String pswd = this.passwordEdit.getText().toString();
                String cpswd = this.confirmPasswordEdit.getText().toString();
                if (!this.mobileValid) {
                    canRegister = false;
                } else if (!this.validCodeValid) {
                    canRegister = false;
                } else if (!this.accountValid) {
                    canRegister = false;
                } else if (!this.passwordValid) {
                    canRegister = false;
                } else if (!this.emailValid) {
                    canRegister = false;
                } else if (!this.confirmValid) {
                    canRegister = false;
                } else if (!this.agreed) {
                    canRegister = false;
                } else if (!pswd.equals(cpswd)) {
                    canRegister = false;
                }
                if (!canRegister) {
                    // Rerunning the focus-loss check on the focused view refreshes its indicator
                    // and error text. If nothing has focus, findFocus returns null, and the
                    // instanceof test makes this call do nothing.
                    onFocusChange(getWindow().getDecorView().findFocus(), false);
                    return;
                }
                if (this.registerTask != null) {
                    this.registerTask.cancel(true);
                    this.registerTask = null;
                }
                String account = this.accountEdit.getText().toString();
                String password = this.passwordEdit.getText().toString();
                String email = this.emailEdit.getText().toString();
                String mobileNumber = this.mobileEdit.getText().toString();

                // Only the password passes through CryptoUtils.encode before it goes into the
                // JSON; the account, e-mail and number are sent as typed. String.getBytes uses the
                // platform default charset.
                String jsonData = RegisterJsonBuilder.buildRegisterJson(account, CryptoUtils.encode(password.getBytes()), email, mobileNumber);

                // The result comes back as what-code 2001. Execution then falls through into
                // default, which returns.
                this.registerTask = new ProductScanTask(this.context, this.handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/",
                        "UserRegister", jsonData);
                this.registerTask.execute();
            default:
                return;
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home-up arrow closes the form. True is returned for every item, so no item is left
		// to the superclass.
		if (itemId == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Each pause passes this activity to ActivityTracker.trackActivity before the superclass
		// pause runs.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume calls removeLastTask, matching the trackActivity call made in onPause.
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
