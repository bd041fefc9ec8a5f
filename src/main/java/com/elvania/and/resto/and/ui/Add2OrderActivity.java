/*
 * Shows one pager page per price of a single menu item, with a tab strip kept in step with the
 * pager in both directions. onCreate reads the menu id and the order-detail id from the launching
 * intent. setUpTabs then builds the parallel label and price lists and the page count, which the
 * inner pager adapter reads when it creates each Add2OrderFragment. A positive order-detail id
 * gives one page from the stored order line's price; otherwise each of the item's three prices
 * above zero gives a page. The fragment can move the pager through OnModifiableOptionChanged, and
 * the up button returns to the parent with the category and scroll position.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;
import com.facebook.FacebookSdk;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class Add2OrderActivity extends CommonActionBarActivity implements RestoCustomListener, Add2OrderFragment.OnModifiableOption {

	private ViewPager viewPager;
	private int menuId = 0;
	/**
	 * Zero when the intent has no such extra; a positive value makes setUpTabs use the stored
	 * order line instead of the item's prices.
	 */
	private int appOrderDetailId = 0;
	/**
	 * Parallel to pricesList, so index i labels price i; both are filled once in setUpTabs and
	 * read by the adapter.
	 */
	ArrayList<String> priceLbls;
	ArrayList<Float> pricesList;
	/**
	 * Number of pages and tabs, equal to the size of priceLbls after setUpTabs.
	 */
	private int priceCounter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_add2order_layout);
		setUpToolbar();
		
		// Both ids must be read before setUpTabs, which loads data with them.
		menuId = getIntent().getIntExtra("menuId", 0);
		appOrderDetailId = getIntent().getIntExtra("appOrderDetailId", 0);
		viewPager = (ViewPager)findViewById(R.id.pager);

		final TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);
		// Builds other than the master app tint the selected tab text and the indicator with the
		// configured theme colour; unselected tabs stay gray.
		if (!AndroidAppUtil.isMasterApp()) {
			int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
			tabLayout.setTabTextColors(Color.GRAY, headerTextColor);
			tabLayout.setSelectedTabIndicatorColor(headerTextColor);
		}
		// Tabs and price lists must exist before the adapter is set, because its getCount reads
		// priceCounter.
		setUpTabs(tabLayout);
		
		MenuFragmentPagerAdaper pagerAdaper = new MenuFragmentPagerAdaper(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdaper);
		// Selects the matching tab when the user swipes; the tab listener added in setUpTabs does
		// the reverse.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {      

			@Override
			public void onPageSelected(int position) {
				tabLayout.getTabAt(position).select();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
	}
	
	private void setUpTabs(TabLayout tabLayout) {
		String currencyType = RestoAppCache.getAppState(this).getCurrency();

		MenuItemData menuItemData = new MenuItemService(this).getMenuItemData_app(menuId, null);
		setCustomTitle4ActionBar(menuItemData.getShortDesc());
		
		priceLbls = new ArrayList<String>();
		pricesList = new ArrayList<Float>();
		// Editing an existing order line gives exactly one entry. A blank stored label falls back
		// to "Price", and the currency and formatted price are appended in parentheses.
		if(appOrderDetailId > 0) {
			String pricelbl = null;
			OrderDetailData ordData = new OrderDetailService(this).getOrderDetailData_app(appOrderDetailId);

			if(AndroidAppUtil.isBlank(ordData.getPriceLabel())) {
				pricelbl = "Price";
			}  else {
				pricelbl = ordData.getPriceLabel();
			} 
			priceLbls.add(pricelbl+"("+currencyType+AppUtil.formatNumber(ordData.getPrice())+")");
			pricesList.add(ordData.getPrice());
		} else {
			// For a new order, labels come from the item's category and any price of zero or less
			// is skipped. For example, an item with only price1 and price3 set gives two pages,
			// labelled with category label names 1 and 3.
			MenuCategoryData menuCategoryData = new MenuCategoryService(this).getMenuCategoryData_app(menuItemData.getCategoryId());
			if(menuItemData.getPrice1() > 0) {
				priceLbls.add(menuCategoryData.getPriceLbl1Name());
				pricesList.add(menuItemData.getPrice1());
			} 
			if(menuItemData.getPrice2() > 0) {
				priceLbls.add(menuCategoryData.getPriceLbl2Name());
				pricesList.add(menuItemData.getPrice2());
			} 
			if(menuItemData.getPrice3() > 0) {
				priceLbls.add(menuCategoryData.getPriceLbl3Name());
				pricesList.add(menuItemData.getPrice3());
			} 
		}
		priceCounter = priceLbls.size();
		
		for (int i=0; i<priceCounter; i++) {
			// With a single price, the tab shows the generic "Price" label; the title puts the
			// label above the currency and amount.
			String tabLabel = (priceCounter > 1) ? priceLbls.get(i) : "Price";
			String tabTitle = tabLabel + "\n" + currencyType + AppUtil.formatNumber(pricesList.get(i));
			tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
		}
		
		// Tab taps move the pager with smooth scrolling.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition(), true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			
		});
	}
	
	/**
	 * The listener callbacks below are left empty in this activity.
	 */
	@Override
	public void onItemSelected(int pos, int menuConfigType, int id) {
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOk) {
	}

	@Override
	public void onDateTimeSelected(long epochTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation passes back the category id, the category type and the menu list's first
		// visible position, so the parent can restore its place.
		if (item.getItemId() == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			Bundle bundle = new Bundle();
			bundle.putInt("categoryId", getIntent().getIntExtra("categoryId", 0));
			bundle.putString("categoryType", getIntent().getStringExtra("categoryType"));
			bundle.putInt("menuListScrollPos", new MenuItemService(getApplicationContext()).getMenuFirstVisiblePosition());
			upIntent.putExtras(bundle);
			NavUtils.navigateUpTo(this, upIntent);
			return true;
		} else if (item.getItemId() == R.id.action_review_order) {
			navigateToReviewOrder();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	class MenuFragmentPagerAdaper extends FragmentPagerAdapter {
		public MenuFragmentPagerAdaper(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int pos) {
			// The label is passed only when there are several prices, matching the tab titles; pos
			// stays in range because getCount equals priceCounter.
			return Add2OrderFragment.getInstance(pos, menuId, appOrderDetailId,
					(priceLbls.size() > 1 ? priceLbls.get(pos) : null), (pricesList.size() > 0 ? pricesList.get(pos) : 0));	
		}
		@Override
		public int getCount() {
			return priceCounter;
		}
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {
	}

	@Override
	public void onPaymentCompleted(boolean status, String errMsg) {
	}

	@Override
	public void OnModifiableOptionChanged(int pos) {
		// Lets the fragment switch pages, without the smooth scroll used for tab taps.
		viewPager.setCurrentItem(pos);
	}
}
