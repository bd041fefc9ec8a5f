/*
 * Shows a gift card's transaction history in three swipeable tabs: all entries, debits and
 * credits. The card code and credit come from the fragment arguments in onCreate. Once the
 * activity exists, onActivityCreated builds the three list fragments, wires them to a ViewPager
 * and TabLayout, and starts GetAvailableCreditTask. That task loads the history off the UI thread,
 * sorts each list newest first, and then hands the lists to the three fragments.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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

public class GiftcardHistoryFragment extends Fragment implements
		RestoCustomListener {
	
	GiftCardOptionsLisener callback;
	/**
	 * Created in onActivityCreated and re-pointed by CreditTabPagerAdapter.instantiateItem, so
	 * GetAvailableCreditTask always fills the instances the pager really shows.
	 */
	CreditListFragment combinedFragment, debitListFragment, creditListFragment;
	String gcCode;
	float availableCredit; 
	View rootView;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created with a Bundle holding
		// these keys.
		gcCode = getArguments().getString("gcCode");
		availableCredit = getArguments().getFloat("availableCredit");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		combinedFragment =  CreditListFragment.getInstance(0);
		debitListFragment = CreditListFragment.getInstance(1);
		creditListFragment = CreditListFragment.getInstance(2);
		ViewPager mviewPager = (ViewPager) rootView.findViewById(R.id.container);
		// There are only three pages, so a limit of 3 keeps every tab's fragment alive while
		// swiping, and each can receive setData even when not visible.
		mviewPager.setOffscreenPageLimit(3);
		mviewPager.setAdapter(new CreditTabPagerAdapter(getChildFragmentManager()));
		TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mviewPager);
		// Started after the tab fragments exist, because onPostExecute calls setData on all three
		// of them.
		new GetAvailableCreditTask(getActivity()).execute();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gc_history, container, false);
		return rootView;
	}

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
	 * Fetches the full credit history for gcCode, builds the credit, debit and combined lists in
	 * doInBackground, then pushes them to the tab fragments on the UI thread.
	 */
	public class GetAvailableCreditTask extends RestoCommonTask {
		String errorMsg = null;
		ArrayList<Object> combinedList, creditList, debitList;
		CreditService.AvailalbeCreditResponse creditResponse = null;
		public GetAvailableCreditTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				creditResponse = new CreditService(appContext).getAllCreditHistory(gcCode);
				if (creditResponse != null) {
					// The double cast only retypes the service's lists so they can sit in one list
					// of Object together with combinedList.
					creditList = (ArrayList<Object>) (ArrayList) creditResponse.getCreditList();
					debitList = (ArrayList<Object>) (ArrayList) creditResponse.getDebitList();
					combinedList = new ArrayList<Object>();
					if (creditList != null) {
						// The entries are copied before the sort below, but the sort order doesn't
						// matter because combinedList is re-sorted as a whole afterwards.
						combinedList.addAll(creditList);
						Collections.sort(creditList, new Comparator<Object>() {
							@Override
							public int compare(Object rd1, Object rd2) {
								// Orders by created time, newest first: with times 100 and 200,
								// compare(100, 200) returns 1, so the 200 entry comes first. Equal
								// times return 0 and keep their order.
								return (((CreditData)rd1).getCreatedTime() < ((CreditData)rd2).getCreatedTime() ) ? 1 : (((CreditData)rd1).getCreatedTime() > ((CreditData)rd2).getCreatedTime()) ? -1 : 0;
							}
						});
					}
					
					if (debitList != null) {
						combinedList.addAll(debitList);
						Collections.sort(debitList, new Comparator<Object>() {
							@Override
							public int compare(Object rd1, Object rd2) {
								return (((DebitData)rd1).getCreatedTime() < ((DebitData)rd2).getCreatedTime() ) ? 1 : (((DebitData)rd1).getCreatedTime() > ((DebitData)rd2).getCreatedTime()) ? -1 : 0;
							}
						});
					}
					
					Collections.sort(combinedList, new Comparator<Object>() {
						@Override
						public int compare(Object rd1, Object rd2) {
							// Any entry that is not CreditData is treated as DebitData, so
							// combinedList may only hold those two types.
							long rd1CreatedTime = (rd1 instanceof CreditData) ? ((CreditData)rd1).getCreatedTime() : ((DebitData)rd1).getCreatedTime();
							long rd2CreatedTime = (rd2 instanceof CreditData) ? ((CreditData)rd2).getCreatedTime() : ((DebitData)rd2).getCreatedTime();
							return (rd1CreatedTime < rd2CreatedTime ) ? 1 : (rd1CreatedTime > rd2CreatedTime) ? -1 : 0;
						}
					});
					
				}
			} catch (ApplicationException e) {
				// A failed load leaves creditResponse null, so onPostExecute clears every tab and
				// then shows this message.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips the update if the fragment was detached while the task ran, because
			// getActivity() is then null.
			if (getActivity() != null) {
				if (creditResponse != null) {
					// All three tabs get the same available-credit figure from the response, and
					// only the list differs.
					combinedFragment.setData(combinedList, creditResponse.getAvailableCredit(), false);
					creditListFragment.setData(creditList, creditResponse.getAvailableCredit(), false);
					debitListFragment.setData(debitList, creditResponse.getAvailableCredit(), false);
				}else {
					// With no response, each tab is reset to no list and zero credit.
					combinedFragment.setData(null, 0,  false);
					creditListFragment.setData(null, 0, false);
					debitListFragment.setData(null, 0, false);
				}
			}
			if (getActivity() != null && !AndroidAppUtil.isBlank(errorMsg)) {
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Maps page 0 to the combined list, page 1 to debits ("Paid") and any other page to credits
	 * ("Added"). The titles in getPageTitle must stay in this same order.
	 */
	public class CreditTabPagerAdapter extends FragmentStatePagerAdapter {
		private int NUM_ITEMS = 3;

	    public CreditTabPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	        switch (position) {
	            case 0:
	                return combinedFragment;
	            case 1:
	                return debitListFragment;
	            default:
	            	return creditListFragment;
	        }
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The state adapter may restore saved fragments instead of calling getItem. Storing
	        // the instance it returns keeps the fields pointing at the fragments that are
	        // attached.
	        CreditListFragment fragment = (CreditListFragment) super.instantiateItem(container, position);
	        if (position == 0)
	            combinedFragment = fragment;
	        else if (position == 1)
	            debitListFragment = fragment;
	        else
	            creditListFragment = fragment;
	        return fragment;
	    }

	    // Returns total number of pages
	    @Override
	    public int getCount() {
	        return NUM_ITEMS;
	    }

	    // Returns the page title for the top indicator
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return (position == 0) ? "All": (position == 1) ? "Paid" : "Added";
	    }

	}
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement GiftCardOptionsLisener, the cast fails silently
			// and callback stays null.
			callback = (GiftCardOptionsLisener) activity;
		} catch (Exception e) {
		}
	}
}
