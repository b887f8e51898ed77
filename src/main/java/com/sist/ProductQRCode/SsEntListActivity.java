/*
 * Shows one list screen whose title and single page are both chosen by the integer EntType extra,
 * placed inside a ViewPager with its top tab bar hidden. onCreate reads the extra, wires the two
 * tabs and sets the title. onResume rebuilds the fragment list and a new pager adapter every time
 * the activity resumes. The tab handlers reset both tabs' look, highlight the tapped one and move
 * the pager to the matching page. The options menu opens the supplier-adding screen, passing the
 * logged-in user's object id read from preferences.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class SsEntListActivity extends FragmentActivity  implements View.OnClickListener{
    ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Replaced by a new list on every resume rather than built once.
     */
    List<BaseFragment> fragments;
    private LinearLayout tabTopLayout;
    private LinearLayout sellerTab, canteenTab;
    private ImageButton sellerIcon, canteenIcon;
    private Context context;
    /**
     * Stays 0 when the EntType extra is absent, which selects the first title and fragment.
     */
    private int entType;
    private String objectId;

    @Override
    public void onClick(View view) {
        // Both tabs are reset before selectTab runs, so only the tapped tab ends up highlighted.
        resetTabs();
        switch (view.getId()) {
            case R.id.id_tab_sellerList: {
                selectTab(0);
                break;
            }
            case R.id.id_tab_canteenList: {
                selectTab(1);
                break;
            }
            default: {
                break;
            }
        }
    }

    final void resetTabs() {
        sellerTab.setBackgroundResource(R.drawable.ic_tab_normal);
        sellerIcon.setImageResource(R.drawable.ic_btn_goods);
        canteenTab.setBackgroundResource(R.drawable.ic_tab_normal);
        canteenIcon.setImageResource(R.drawable.ic_btn_ent);
    }

    /**
     * tabId doubles as the pager index: 0 highlights the seller tab and shows page 0, 1 highlights
     * the canteen tab and shows page 1. Any other value changes no tab look but is still passed to
     * setCurrentItem.
     */
    final void selectTab(int tabId) {
        switch (tabId) {
            case 0: {
                sellerTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
                sellerIcon.setImageResource(R.drawable.ic_btn_goods_p);
                break;
            }
            case 1: {
                canteenTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
                canteenIcon.setImageResource(R.drawable.ic_btn_ent_red);
                break;
            }
        }
        viewPager.setCurrentItem(tabId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ent_list);

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        context = this;

        final Bundle arg = getIntent().getExtras();
        if (arg != null) {
            if (arg.containsKey("EntType")) {
                entType = arg.getInt("EntType");
            }
        }

        // Find the ViewPager
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        // TopLayout
        tabTopLayout = findViewById(R.id.entlist_tab_top);

        // Find the Tab
        sellerTab = findViewById(R.id.id_tab_sellerList);
        canteenTab = findViewById(R.id.id_tab_canteenList);
        sellerIcon = findViewById(R.id.id_tab_seller_img);
        canteenIcon = findViewById(R.id.id_tab_canteen_img);

        sellerTab.setOnClickListener(this);
        canteenTab.setOnClickListener(this);

        // Codes 0 to 7 and 100 each set a title, and any other code keeps the default title. Codes
        // 6 and 7 share a title but get different fragments in onResume.
        switch (entType) {
            case 0: {
                setTitle(R.string.string_shop);
                break;
            }
            case 1: {
                setTitle(R.string.string_food);
                break;
            }
            case 2: {
                setTitle(R.string.string_supplier);
                break;
            }
            case 3: {
                setTitle(R.string.string_gs_ent);
                break;
            }
            case 4: {
                setTitle(R.string.string_food_select);
                break;
            }
            case 5: {
                setTitle(R.string.string_shop_slect);
                break;
            }
            case 6:
            case 7: {
                setTitle(R.string.string_supplier_slect);
                break;
            }
            case 100: {
                setTitle(R.string.string_goods);
                break;
            }
            default: {
                break;
            }
        }

        // Read once when the activity is created. It is later sent as MainID by the add action in
        // the menu.
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Inflates the menu whose add item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.add_surround_store_supplier, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int optionId = item.getItemId();
        switch (optionId) {
            case R.id.action_add_surround_store_supplier: {
                final Intent intent = new Intent(this, AddSsSuppliertInfoActivity.class);
                intent.putExtra("MainID", objectId);
                startActivity(intent);
                break;
            }
            case android.R.id.home: {
                finish();
                break;
            }
        }
        // Returns true whether or not the item was handled.
        return true;
    }

    @Override
    public void onPause() {
        ActivityTracker.getInstance().trackActivity(this);
        // Unregisters on pause and registers again on resume, keeping the registry entry in step
        // with visibility.
        ActivityRegistry.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityTracker.getInstance().removeLastTask();
        ActivityRegistry.register(this);

        // Uses the same codes as the title switch in onCreate. An unknown code leaves the list
        // empty, so the pager gets no page.
        fragments = new ArrayList<>();
        switch (entType) {
            case 0: {
                fragments.add(new SellerListFragment());
                break;
            }
            case 1: {
                fragments.add(new CollectsFragment());
                break;
            }
            case 2: {
                fragments.add(new EntSupplySearchFragment());
                break;
            }
            case 3: {
                fragments.add(new EntSearchFragment());
                break;
            }
            case 4: {
                fragments.add(new SearchFragment());
                break;
            }
            case 5: {
                fragments.add(new SellerListFragment2());
                break;
            }
            case 6: {
                fragments.add(new EntSearchFragment2());
                break;
            }
            case 7: {
                fragments.add(new EntSupplierSearchFragment());
                break;
            }
            case 100: {
                fragments.add(new ProductsFragment());
                break;
            }
            default: {
                break;
            }
        }
        // hide top layout
        tabTopLayout.setVisibility(View.GONE);
        // 初始化FragmentPager的数据适配器
        pagerAdapter = new EntPagerAdapter3(this, this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new EntPageChangeListener(this));

        super.onResume();
    }
}
