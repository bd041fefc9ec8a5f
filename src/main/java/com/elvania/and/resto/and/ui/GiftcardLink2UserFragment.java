/*
 * Lets a user attach a gift card, given by its code, to their account. The link button takes its
 * colours from the app configuration. A logged-in user starts LinkGiftcardTask at once. Anyone
 * else gets a login prompt, and onDialogButtonClicked sends them to the login screen. The task
 * runs the link call off the UI thread and then shows a blue success or red error message in the
 * layout's error text view.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.imenu4u.us.sd.spiceclub.R;

public class GiftcardLink2UserFragment extends Fragment implements RestoCustomListener, GiftCardOptionsLisener {

	GiftCardOptionsLisener callback;
	String gcCode;
	View rootView;
	/**
	 * Passed on to the login screen, so that screen knows how this flow was reached.
	 */
	boolean isFromRestaurantSelection;
	/**
	 * Records which dialog is open, so onDialogButtonClicked can tell the login prompt from any
	 * other dialog.
	 */
	int currentDialogAction;
	private static final int DIALOG_ACTION_userLogin = 1;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcCode = getArguments().getString("gcCode");
		isFromRestaurantSelection = getArguments().getBoolean("isFromRestaurantSelection");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		Button btnLinkGC2User = (Button) rootView.findViewById(R.id.btnLinkGC2User);
		btnLinkGC2User.setBackgroundColor(themeColor);
		btnLinkGC2User.setTextColor(headerTxtColor);
		btnLinkGC2User.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A status of 1 is the only value that links directly. Any other value
						// shows the login prompt instead.
						if (AndroidAppUtil.getUserLogInStatus(getActivity()) == 1) {
							new LinkGiftcardTask(getActivity()).execute();
						}else {
							currentDialogAction = DIALOG_ACTION_userLogin;
							CommonAlertDialog dialog = new CommonAlertDialog(GiftcardLink2UserFragment.this);
							// The dialog calls back into this fragment's onDialogButtonClicked,
							// which uses currentDialogAction to know the answer refers to the
							// login prompt.
							dialog.showDialog(getActivity(),getResources().getString(R.string.msgLoginUser), getResources().getString(R.string.lblOk), "Login");
						}
					}
				}
		);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gc_link2user, container, false);
		return rootView;
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// Only a negative answer (isOk false) to the login prompt opens the login screen. A
		// positive answer just closes it.
		if (currentDialogAction == DIALOG_ACTION_userLogin && !isOk) {
			new PersonService(getActivity()).navigateToUserLoginActivity(isFromRestaurantSelection);
		}
		// Reset after every click, so a later dialog cannot reuse the login action.
		currentDialogAction = 0; 
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}
	
	/**
	 * Calls the service's synchronous link method for gcCode in the background, then reports the
	 * outcome in the error text view.
	 */
	public class LinkGiftcardTask extends RestoCommonTask {
		String errorMsg = null;
		/**
		 * This field shadows onPostExecute's Void parameter, which is why that method reads
		 * this.result.
		 */
		boolean result = false;
		public LinkGiftcardTask(Activity actContext) {
			super(actContext, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new GiftCardService(appContext).linkGiftCard2User_sync(gcCode);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String msg = null;
			if (this.result) {
				msg = "Gift card attached to your account successfully";
			}else {
				// Uses the exception's message when there is one, otherwise a generic retry text.
				msg = AndroidAppUtil.isBlank(errorMsg) ? "Error occurred.Please try again." : errorMsg;
			}
			TextView textError = (TextView) rootView.findViewById(R.id.txtViewError);
			textError.setVisibility(View.VISIBLE);
			textError.setText(msg);
			// Success is shown in blue and failure in red.
			textError.setTextColor(this.result ? Color.BLUE : Color.RED); 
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
}
