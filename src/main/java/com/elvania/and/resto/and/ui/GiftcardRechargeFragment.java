/*
 * Lets the user load money onto a gift card, either by choosing one of the listed recharge deals
 * or by typing a custom amount. GetRechargeDealsTask fetches the deals for gcCode and fills the
 * list. Choosing a deal clears the typed amount, and typing clears the chosen deal, so only one
 * source is active at a time. Either path ends in the activity's onProceed2Payment, reached
 * through callback. Touching the list or background hides the keyboard.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class GiftcardRechargeFragment extends Fragment implements RestoCustomListener, GiftCardOptionsLisener {

	GiftCardOptionsLisener callback;
	OrderData orderData;
	String gcCode;
	View rootView;
	ListView listivewDeals;
	/**
	 * The deal currently chosen, or null when the user is entering a custom amount. When it is
	 * set, its amount overrides the text field.
	 */
	GiftCardRechargeOptionData selectedDeal;
	EditText editTextRechargeAmt;
	float rechargeAmount;
	int currentDialogAction;
	
	/**
	 * Returns false so the touch is not consumed, and the list still scrolls and takes clicks
	 * after the keyboard is hidden.
	 */
	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
			return false;
		}
	};
			
	TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the amount cancels a previously chosen deal, so the typed value is
				// the one the button uses.
				listivewDeals.clearChoices();
				selectedDeal = null;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
	};

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcCode = getArguments().getString("gcCode");
		
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_giftcardoption_recharge, container, false);
		listivewDeals = (ListView) rootView.findViewById(R.id.listViewRechargeDeals);
		// The footer is added here, before GetRechargeDealsTask sets the adapter.
		listivewDeals.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.footer_gcrecharge, null));
		editTextRechargeAmt = (EditText) rootView.findViewById(R.id.editTextRechargeAmt);
		editTextRechargeAmt.addTextChangedListener(textWatcher);
		listivewDeals.setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		Button btnRecharge4CustomAmt = (Button) rootView.findViewById(R.id.btnRecharge4CustomAmt);
		btnRecharge4CustomAmt.setBackgroundColor(themeColor);
		btnRecharge4CustomAmt.setTextColor(headerTxtColor);
		btnRecharge4CustomAmt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A chosen deal takes priority over the field. For example, with no deal
						// and the text "25", the amount is 25 and payment goes ahead.
						rechargeAmount = (selectedDeal != null) ? selectedDeal.getRechargeAmount() : AppUtil.parseFloat(editTextRechargeAmt.getText().toString());
						// A zero or negative amount stops here and shows an error on the input
						// layout instead of proceeding.
						if (rechargeAmount <= 0) {
							TextInputLayout textInputLayout = (TextInputLayout) rootView.findViewById(R.id.textinputRechargeLayout);
							textInputLayout.setError("Please enter amount to load your card");
						} else {
							AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
							// Passes the deal (null for a custom amount), the card code and the
							// amount up to the activity through callback.
							callback.onProceed2Payment(selectedDeal, gcCode, rechargeAmount);
						}
					}
				});
		// Started in onActivityCreated, once the button is wired and the list view already exists
		// from onCreateView.
		new GetRechargeDealsTask(getActivity()).execute();
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		currentDialogAction = 0;
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	/**
	 * Loads the available recharge deals for gcCode in the background, then installs them in the
	 * list and hides the progress bar.
	 */
	public class GetRechargeDealsTask extends RestoCommonTask {
		String errorMsg = null;
		ArrayList<GiftCardRechargeOptionData> list;
		
		public GetRechargeDealsTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				list = new GiftCardService(appContext).getGCRechargeDeals_sync(gcCode);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (getActivity() != null) {
				rootView.findViewById(R.id.progressBarRechargeDeals).setVisibility(View.GONE);
				// The adapter is built even when list is null after an error. The fragment is
				// passed in as its listener.
				GCRechargeDealsListBaseAdapter adapter = new GCRechargeDealsListBaseAdapter(list, getActivity(), GiftcardRechargeFragment.this);
				listivewDeals.setAdapter(adapter);
				// The "or" separator between deals and the custom amount only shows when at least
				// one deal was returned.
				rootView.findViewById(R.id.txtViewOr).setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
				if (!AndroidAppUtil.isBlank(errorMsg)) {
					Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
		
	}

	@Override
	public void onPaymentCompleted(boolean success, String error) {
		
	}

	@Override
	public void onRechargeOptionSelected(GiftCardRechargeOptionData data) {
		// The watcher is detached while the field is cleared, because onTextChanged would
		// otherwise clear the list's choice and selectedDeal for this same selection.
		editTextRechargeAmt.removeTextChangedListener(textWatcher);
		editTextRechargeAmt.setText("");
		editTextRechargeAmt.addTextChangedListener(textWatcher);
		selectedDeal = data;
		AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
		// A deal goes straight to payment. The rechargeAmount passed is whatever the field last
		// held from the button handler.
		callback.onProceed2Payment(selectedDeal, gcCode, rechargeAmount);
	}

	@Override
	public void onShowAvailableCredit(float availableCredit) {
		
	}

	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData selectedDeal, String gcCode, float rechargeAmount) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GiftCardOptionsLisener) activity;
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
