/*
 * Shows the user's credit history in three swipeable tabs, all filled by one background fetch.
 * onCreate builds the three list fragments, gives them to a pager adapter, ties the tab strip to
 * the pager, and then starts GetAvailableCreditTask. The task loads the history off the main
 * thread and sorts each list newest first. Its onPostExecute hands each list, with the available
 * credit, to the fragment held in the matching field. The adapter's instantiateItem rewrites those
 * fields with the fragments the FragmentManager really attaches, so the task's results reach the
 * instances on screen.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewCreditActivity extends CommonActionBarActivity implements RestoCustomListener {
	/**
	 * Index 0 holds the merged list, 1 the debits and 2 the credits, matching the pager positions
	 * and tab titles.
	 */
	CreditListFragment combinedFragment, debitListFragment, creditListFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_layout_new);
		setUpToolbar();
		Resources res = getResources();
		String title = res.getString(R.string.lblYourCredit);
		setCustomTitleWithoutRestName(title);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.defAppThemeColor)));
		actionBar.setDisplayShowHomeEnabled(true);

		combinedFragment = CreditListFragment.getInstance(0);
		debitListFragment = CreditListFragment.getInstance(1);
		creditListFragment = CreditListFragment.getInstance(2);

		ViewPager mviewPager = (ViewPager) findViewById(R.id.container);
		// A limit of 3 with only three pages keeps every page alive, so no fragment is destroyed
		// when it is swiped away, and each one keeps the data the task set.
		mviewPager.setOffscreenPageLimit(3);
		mviewPager.setAdapter(new CreditTabPagerAdapter(getSupportFragmentManager()));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mviewPager);
		// The task starts only after the adapter is set. By the time it posts results, the fields
		// point at the fragments the pager uses.
		GetAvailableCreditTask task = new GetAvailableCreditTask(this);
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fields filled in doInBackground are read in onPostExecute on the main thread. A null
	 * creditResponse means the call failed or returned nothing.
	 */
	public class GetAvailableCreditTask extends RestoCommonTask {
		String errorMsg = null;
		CreditService.AvailalbeCreditResponse creditResponse = null;
		ArrayList<Object> creditList,  debitList, combinedList;

		public GetAvailableCreditTask(Activity actContext) {
			super(actContext, false);
		}

		protected Void doInBackground(Void... params) {
			try {
				creditResponse =new CreditService(appContext).getAllCreditHistory(null);
				if(creditResponse!= null){
					// The raw cast lets the typed lists be handled as ArrayList<Object>. Sorting
					// them reorders the same list objects the response returned.
					creditList = (ArrayList<Object>) (ArrayList) creditResponse.getCreditList();
					debitList = (ArrayList<Object>) (ArrayList) creditResponse.getDebitList();
					combinedList = new ArrayList<>();
						if(creditList!=null) {
							combinedList.addAll(creditList);
							Collections.sort(creditList, new Comparator<Object>() {
								@Override
								public int compare(Object rd1, Object rd2) {
									// The comparator returns 1 when the first item is older, so
									// later times come first. For times 100 and 200, compare gives
									// 1, and 200 is placed first.
									return ((CreditData) rd1).getCreatedTime() < ((CreditData) rd2).getCreatedTime() ? 1:
											((CreditData) rd1).getCreatedTime() > ((CreditData) rd2).getCreatedTime() ? -1 :0;
								}
							});
						}
						if(debitList!=null){
							combinedList.addAll(debitList);
							Collections.sort(debitList, new Comparator<Object>() {
							@Override
						public int compare(Object rd1, Object rd2) {
							return ((DebitData) rd1).getCreatedTime() < ((DebitData) rd2).getCreatedTime() ? 1:
									((DebitData) rd1).getCreatedTime() > ((DebitData) rd2).getCreatedTime() ? -1 :0;
						}
						});
						}
					// The merged list is sorted on its own, so sorting creditList and debitList
					// after they were copied in does not affect its order. Any item that is not
					// CreditData is read as DebitData.
					Collections.sort(combinedList, new Comparator<Object>() {
						@Override
						public int compare(Object rd1, Object rd2) {
							long rd1CreatedTime = 0, rd2CreatedTime =0;
							if(rd1 instanceof CreditData)
								rd1CreatedTime = ((CreditData) rd1).getCreatedTime();
							else
								rd1CreatedTime = ((DebitData) rd1).getCreatedTime();

							if(rd2 instanceof CreditData)
								rd2CreatedTime = ((CreditData) rd2).getCreatedTime();
							else
								rd2CreatedTime = ((DebitData) rd2).getCreatedTime();
							return rd1CreatedTime < rd2CreatedTime ? 1 : rd1CreatedTime > rd2CreatedTime ? -1 :0;
						}
					});
				}
			} catch (ApplicationException e) {
				// On failure creditResponse stays null, so onPostExecute takes the empty branch
				// and shows this message.
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(creditResponse!=null){
				combinedFragment.setData(combinedList, creditResponse.getAvailableCredit(), true);
				creditListFragment.setData(creditList, creditResponse.getAvailableCredit(), true);
				debitListFragment.setData(debitList, creditResponse.getAvailableCredit(), true);
			}else{
				// With no response, each tab gets a null list and zero credit.
				combinedFragment.setData(null, 0, true);
				creditListFragment.setData(null, 0, true);
				debitListFragment.setData(null, 0, true);
			}
			// A toast appears only when the fetch threw with a non-blank message.
			if(!AndroidAppUtil.isBlank(errorMsg))
				Toast.makeText(NewCreditActivity.this, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This screen does not use the listener callbacks, so they are left empty.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
	}

	@Override
	public void onPaymentCompleted(boolean success, String error) {
	}

	/**
	 * Returning true without adding any items gives an empty options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public class CreditTabPagerAdapter extends FragmentStatePagerAdapter {
		private int NUM_ITEMS = 3;
		public CreditTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// getItem returns the fragments built in onCreate instead of creating new ones.
			return (position == 0) ? combinedFragment : (position == 1) ? debitListFragment : creditListFragment;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After state is restored, super may return a restored fragment rather than one from
			// getItem. Reassigning the field keeps setData aimed at the attached instance.
			CreditListFragment fragment = (CreditListFragment) super.instantiateItem(container, position);
			if (position == 0)
				combinedFragment = fragment;
			else if (position == 1)
				debitListFragment = fragment;
			else
				creditListFragment = fragment;
			return fragment;
		}
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The titles follow the getItem order: 1 is the debit list ("Paid") and 2 is the
			// credit list ("Added").
			return position == 0 ? "All" : (position == 1) ? "Paid" : "Added";
		}
	}
}
