/*
 * Shows the personal center: a top row with the signed-in account or a login prompt, a logout
 * button, and a menu list whose entries depend on the stored user type and enterprise role.
 * refreshUi rebuilds both the header and the menu from the "UserInfo" and "EntInfo" preferences.
 * It runs on every resume, so a login done in another screen appears on return. Tapping the top
 * row while signed out opens LoginActivity, and logout clears both preference groups and rebuilds
 * the screen in place.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.androidapp.R;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "PersonalInfoActivity";

	private RelativeLayout layoutTop;
	private ImageView pictureView;
	private TextView accountText;
	private ImageView nextArrow;
	private Button logoutButton;
	private ListView menuList;
	private PersonalInfoAdapter menuAdapter;

	/**
	 * An empty or missing Account preference is treated as signed out. Only that branch attaches
	 * the click listener to the top row. The signed-in branch marks the row non-clickable, so a
	 * listener attached on an earlier pass stays on the view but taps do not trigger it.
	 */
	private void refreshUi() {
		String account = AppUtils.getStringPref(this, "UserInfo", "Account");
		if(TextUtils.isEmpty(account)){
			accountText.setText("登录");
			pictureView.setImageResource(R.drawable.ic_pic);
			layoutTop.setClickable(true);
			logoutButton.setVisibility(View.GONE);
			layoutTop.setOnClickListener(this);
			nextArrow.setVisibility(View.VISIBLE);
		}
		else {
			accountText.setText(account);
			pictureView.setImageResource(R.drawable.ic_pic_color);
			layoutTop.setClickable(false);
			logoutButton.setVisibility(View.VISIBLE);
			nextArrow.setVisibility(View.GONE);
		}
		refreshMenuList();
	}

	/**
	 * Builds a fresh list on each call and swaps it into the adapter, so repeated calls never
	 * duplicate entries. The history and version entries are always present. Enterprise users
	 * (UserType 2) with EntRole 0 to 3 first get goods, certificates and messages, plus risk info
	 * for roles 0 and 1. For example, role 2 yields five entries, role 0 six, and any other user
	 * two.
	 */
	private void refreshMenuList(){
		PersonalInfoItem item;
		PersonalInfoAdapter adapter = this.menuAdapter;
		List<PersonalInfoItem> list = new ArrayList<PersonalInfoItem>();

		// 企业用户按角色显示额外菜单项
		int userType = AppUtils.getIntPref(this, "UserInfo", "UserType");
		if(userType == 2){
			int entRole = AppUtils.getIntPref(this, "EntInfo", "EntRole");
			if(entRole >= 0 && entRole <= 3) {
				item = new PersonalInfoItem(this);
				item.imageResId = R.drawable.ic_btn_goods_p;
				item.text = "我的商品列表";
				list.add(item);

				item = new PersonalInfoItem(this);
				item.imageResId = R.drawable.ic_mycert;
				item.text = "我的证照列表";
				list.add(item);

				if(entRole == 0 || entRole == 1) {
					item = new PersonalInfoItem(this);
					item.imageResId = R.drawable.ic_risk;
					item.text = "我的风险信息";
					list.add(item);
				}

				item = new PersonalInfoItem(this);
				item.imageResId = R.drawable.ic_message;
				item.text = "我的消息列表";
				list.add(item);
			}
		}

		item = new PersonalInfoItem(this);
		item.imageResId = R.drawable.ic_history;
		item.text = "我的浏览记录";
		list.add(item);

		item = new PersonalInfoItem(this);
		item.imageResId = R.drawable.ic_new_version;
		item.text = "我的版本信息";
		list.add(item);

		adapter.items = list;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()){
			case R.id.layout_top:
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_exit_login:
				// Both groups are cleared before refreshUi, so the rebuild reads the cleared
				// account and role values rather than the old ones.
				AppUtils.clearPrefs(this, "UserInfo");
				AppUtils.clearPrefs(this, "EntInfo");
				refreshUi();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		layoutTop = (RelativeLayout)findViewById(R.id.layout_top);
		pictureView = (ImageView)findViewById(R.id.imageView_pic);
		accountText = (TextView)findViewById(R.id.textView_account);
		nextArrow = (ImageView)findViewById(R.id.imageView_next);

		logoutButton = (Button)findViewById(R.id.btn_exit_login);
		logoutButton.setOnClickListener(this);

		menuList = (ListView)findViewById(R.id.ListView);
		// The adapter has to exist before onResume runs, because refreshUi writes its items there.
		menuAdapter = new PersonalInfoAdapter(this, this);
		menuList.setAdapter(menuAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
		// Refreshing after super.onResume picks up a login or logout done in another screen.
		refreshUi();
	}
}
