/*
 * Shows one enterprise as a two-page swipe view, a detail page and a product page, with a tab bar
 * above it whose two tabs are highlighted by hand. onCreate reads the enterprise name and ID from
 * the launching intent and loads user and role values from stored preferences. It then wires both
 * tabs to onClick and hands the page list to the pager adapter. A tab click clears both tabs with
 * resetTabs, then selectTab highlights one tab and moves the pager, so the tab look and the shown
 * page change together.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class EntActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {

	private static final String TAG = "EntActivity";
	private Context context;
	/**
	 * Package-private, like fragments, so other classes in this package, such as the adapter and
	 * listener built with this activity, can reach it.
	 */
	ViewPager viewPager;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	List<BaseFragment> fragments;

	private LinearLayout tabTop;

	private LinearLayout certTab, productTab;
	private ImageButton certImage, productImage;

	private int userType;
	private String mainId, entName, objectId;
	private int entRole;

	/**
	 * Returns both tabs to their unselected look; selectTab only paints the chosen tab, so this
	 * must run first or both tabs would show as selected.
	 */
	final void resetTabs() {
		certTab.setBackgroundResource(R.drawable.ic_tab_normal);
		certImage.setImageResource(R.drawable.ic_trace_gray);

		productTab.setBackgroundResource(R.drawable.ic_tab_normal);
		productImage.setImageResource(R.drawable.ic_btn_goods);

	}

	final void selectTab(int index) {

		switch (index) {

		case 0:
			certTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
			certImage.setImageResource(R.drawable.ic_detail);
			break;

		case 1:
			productTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
			productImage.setImageResource(R.drawable.ic_btn_goods_p);
			break;

		// Any other index paints no tab but still moves the pager below.
		default:
			break;

		}

		viewPager.setCurrentItem(index);

	}

	public void onClick(View v) {

		resetTabs();

		switch (v.getId()) {

		case R.id.id_tab_certList:
			selectTab(0);
			break;
		case R.id.id_tab_productList:
			selectTab(1);
			break;

		default:
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getClass().getSimpleName();
		setContentView(R.layout.activity_ent);

		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;

		// Extras may be absent; entName and mainId then stay null and the title is left unchanged.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey("EntName")) {
				entName = bundle.getString("EntName");
				if (!TextUtils.isEmpty(entName)) {
					setTitle(entName);
				}

			}
			if (bundle.containsKey("MainID")) {
				mainId = bundle.getString("MainID");
			}

		}

		// Read from stored preferences each time the activity is created, not from the intent.
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		tabTop = (LinearLayout) findViewById(R.id.ent_tab_top);

		certTab = (LinearLayout) findViewById(R.id.id_tab_certList);
		productTab = (LinearLayout) findViewById(R.id.id_tab_productList);

		certImage = (ImageButton) findViewById(R.id.id_tab_cert_img);
		productImage = (ImageButton) findViewById(R.id.id_tab_product_img);

		certTab.setOnClickListener(this);
		productTab.setOnClickListener(this);

		fragments = new ArrayList<BaseFragment>();

		// List order is page order: index 0 is the detail page and index 1 the product page,
		// matching the cases in selectTab.
		fragments.add(new EntDetailFragment());
		tabTop.setVisibility(View.VISIBLE);

		fragments.add(new ProductsFragment());

		pagerAdapter = new EntPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new PageChangeListener(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		// Returns true for every item, including ones not handled here.
		return true;
	}

	@Override
	public void onPause() {

		// Mirrored in onResume: the tracker and registry calls made on pause are undone when the
		// activity comes back.
		ActivityTracker.getInstance().trackActivity(this);
		ActivityRegistry.unregister(this);

		super.onPause();

	}

	@Override
	public void onResume() {

		ActivityTracker.getInstance().removeLastTask();
		ActivityRegistry.register(this);

		super.onResume();

	}

}
