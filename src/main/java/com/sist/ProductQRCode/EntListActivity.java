/*
 * Hosts a single list page whose kind and window title are chosen by an integer EntType passed in
 * the launching intent. onCreate maps that value through two switches, one for the title and one
 * for the fragment. It then gives the list to the pager adapter and hides the tab bar, since each
 * code yields at most one page. The refresh menu item reloads that page.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class EntListActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {

	private Context context;
	ViewPager viewPager;
	
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	List<BaseFragment> fragments;
	
	private LinearLayout tabTop;
	private LinearLayout sellerTab, canteenTab;
	private ImageButton sellerImage, canteenImage;
	
	/**
	 * Stays 0 when the intent has no EntType, so a bare launch gets the case-0 title and a
	 * SellerListFragment.
	 */
	private int entType;
	
	/**
	 * Returns both tabs to unselected images; selectTab paints only one, so onClick calls this
	 * first.
	 */
	final void resetTabs() {			
		sellerTab.setBackgroundResource(R.drawable.ic_tab_normal);
		sellerImage.setImageResource(R.drawable.ic_btn_goods);
		
		canteenTab.setBackgroundResource(R.drawable.ic_tab_normal);
		canteenImage.setImageResource(R.drawable.ic_btn_ent);		
	}
	
	/**
	 * Page 0 paints the seller tab and page 1 the canteen tab; any other value paints nothing but
	 * still moves the pager.
	 */
	final void selectTab(int page){

    	switch(page)
    	{
    		case 0:  		
    			sellerTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
    			sellerImage.setImageResource(R.drawable.ic_btn_goods_p);
    			break;
    		case 1: 
    			canteenTab.setBackgroundResource(R.drawable.ic_tab_pressed_red);
    			canteenImage.setImageResource(R.drawable.ic_btn_ent_red);
    			break;

    		default:
    			break;
    			
    	}

    	viewPager.setCurrentItem(page);
		
	}
	
	public void onClick(View v)
	{
		resetTabs();
		
		switch(v.getId())
		{
			
			case R.id.id_tab_sellerList:
				selectTab(0);
				break;			
			case R.id.id_tab_canteenList:
				selectTab(1);
				break;
			
			default:
				break;			
			
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ent_list);
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			
			if(bundle.containsKey("EntType")) {
				entType = bundle.getInt("EntType");
			}	
			
		}
		
		viewPager = (ViewPager)findViewById(R.id.id_viewpager);

		tabTop = (LinearLayout)findViewById(R.id.entlist_tab_top);
		
		sellerTab = (LinearLayout)findViewById(R.id.id_tab_sellerList);
		canteenTab = (LinearLayout)findViewById(R.id.id_tab_canteenList);
		
		sellerImage = (ImageButton)findViewById(R.id.id_tab_seller_img);
		canteenImage = (ImageButton)findViewById(R.id.id_tab_canteen_img);
		
		sellerTab.setOnClickListener(this);
		canteenTab.setOnClickListener(this);
		
		// Titles exist for code 100 and codes 0 to 9; codes 6 and 7 share a title but get
		// different fragments below. Any other value leaves the title unchanged.
		switch(entType) {
		
		case 100:
			setTitle(R.string.string_goods);
			break;
		case 0:
			setTitle(R.string.string_shop);
			break;
		case 1:
			setTitle(R.string.string_food);
			break;
		case 2:
			setTitle(R.string.string_supplier);
			break;
		case 3:
			setTitle(R.string.string_gs_ent);
			break;
		case 4:
			setTitle(R.string.string_food_select);
			break;
		case 5:
			setTitle(R.string.string_shop_slect);
			break;
		case 6:
		case 7:
			setTitle(R.string.string_supplier_slect);
			break;
		case 8:
			setTitle("请选择商品");
			break;
		case 9:
			setTitle(R.string.string_surround_store);
			break;

		default:
			break;			
		}
		
		fragments = new ArrayList<BaseFragment>();
		
		// Each known code adds exactly one fragment; an unknown code adds none and leaves the list
		// empty.
		switch(entType) {
		case 100:			
			fragments.add(new ProductsFragment());
			break;
		case 0:
			fragments.add(new SellerListFragment());
			break;		
		case 1:	
			fragments.add(new CollectsFragment());
			break;
		case 2:
			fragments.add(new EntSupplySearchFragment());
			break;
		case 3:
			fragments.add(new EntSearchFragment());
			break;
		case 4:
			fragments.add(new SearchFragment());
			break;
		case 5:
			fragments.add(new SellerListFragment2());
			break;
		case 6:
			fragments.add(new EntSearchFragment2());
			break;
		case 7:
			fragments.add(new EntSupplierSearchFragment());
			break;
		case 8:
			fragments.add(new ProductListFragment());
			break;
		case 9:
			fragments.add(new EntListFragment());
			break;
			
		default:
			break;
		}
		
		// Hidden because each code yields at most one page, so there is nothing to switch between.
		tabTop.setVisibility(View.GONE);
		
		pagerAdapter = new EntPagerAdapter2(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(new PageChangeListener2(this));
		
	}   
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
        // Supplies the action_refresh item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
        
    }
      
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.action_refresh:
        	// Reloads the first page in the list, which for every known code is the only one.
        	fragments.get(0).reload();
        	break;
    
        default:
            break;
        }

        return true;
    }
	
	@Override
    public void onPause() {
    	
    	// Unregistered here and registered again in onResume, so the registry holds this activity
    	// only between resume and pause.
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
