/*
 * Reads the recharge details from the fragment arguments and shows both the price to pay and the
 * credit to be added. When processPayment receives a card token, it starts a background task that
 * recharges the card at the server. The server reply is a '~' separated record: a first field of Y
 * means success, and the second field is the new balance, which is passed to the host callback.
 * Any other reply opens an alert. An ApplicationException shows its message as a toast instead.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

/**
 * Card payment for a gift card recharge (GiftCardDetailActivity): the card form of
 * CommonGCPaymentFragment, then the recharge at the server; the new balance goes back to the host.
 */
public class Payment4LoadGCFragment extends CommonGCPaymentFragment {

	GiftCardRechargeOptionData selectedDeal;
	String gcCode;
	float rechargeAmount;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedDeal = getArguments().getParcelable("selectedDeal");
		gcCode = getArguments().getString("gcCode");
		// When there is a deal, the recharge amount comes from the deal and the rechargeAmount
		// argument is ignored; without a deal, the argument is used.
		rechargeAmount = (selectedDeal != null) ? selectedDeal.getRechargeAmount() : getArguments().getFloat("rechargeAmount");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String currency = RestoAppCache.getAppState(getActivity()).getCurrency();
		// A deal can sell credit at a different price, so the button shows the sale amount while
		// the title shows the recharge amount; without a deal, both show the same value.
		float payAmount = (selectedDeal != null) ? selectedDeal.getSaleAmount() : rechargeAmount;
		btnPayNow.setText("Pay " + currency + AppUtil.formatNumber(payAmount));

		TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText("Recharge gift card with " + currency + AppUtil.formatNumber(rechargeAmount));
	}

	@Override
	protected void processPayment(String token) {
		new ProcessRechargePaymentTask(getActivity(), token).execute();
	}

	/************************************************************************************
	 * Inner class to process the gift card recharge payment on the server
	 *************************************************************************************/
	public class ProcessRechargePaymentTask extends RestoCommonTask {
		String errorMsg = null;
		String token;
		String response;

		public ProcessRechargePaymentTask(Activity actContext, String token) {
			super(actContext, true);
			this.token = token;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The server call runs off the UI thread. A failure leaves the exception's message
				// in errorMsg and a null response, which onPostExecute reads to choose the toast.
				response = new GiftCardService(appContext).processPayment4GiftcardRecharge(orderData, token, gcCode, rechargeAmount, selectedDeal);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				response = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finishProgress();
			if (response != null) {
				// For example, the reply "Y~25.5" reports success with a new balance of 25.5; any
				// first field other than Y or y counts as a failed recharge.
				String[] resArr = response.split("~");
				if ("Y".equalsIgnoreCase(AndroidAppUtil.getValueAtIndex(resArr, 0))) {
					float availableCredit = AppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(resArr, 1));
					callback.onPaymentDone(true, availableCredit, "Your gift card has been recharged successfully.", null);
				} else {
					currentDialogAction = 0;
					new CommonAlertDialog(Payment4LoadGCFragment.this).showDialog(getActivity(), "Error occured while recharging gift card.Please try again", getString(R.string.lblOk), null);
				}
			} else {
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
