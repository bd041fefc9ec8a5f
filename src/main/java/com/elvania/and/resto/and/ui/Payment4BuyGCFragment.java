/*
 * Pays for a gift card purchase, building on CommonGCPaymentFragment's payment form.
 * onActivityCreated fills the pay button, email and name hint from the fragment arguments
 * "totalAmt", "buyerEmail" and "toEmailIds". Given a payment token, processPayment starts
 * ProcessPaymentTask, which calls GiftCardService. On status "D" the task passes the response,
 * enriched with buyer and amount details, to callback. On any other status or an exception it
 * shows an error instead.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

public class Payment4BuyGCFragment extends CommonGCPaymentFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The total arrives as a string argument, so it is parsed to a float and then formatted
		// for the label.
		btnPayNow.setText("Pay $" + AppUtil.formatNumber(AppUtil.parseFloat(getArguments().getString("totalAmt"))));
		String buyerEmail = getArguments().getString("buyerEmail");
		EditText editTxtEmail = (EditText)rootView.findViewById(R.id.editTxtEmailId);
		editTxtEmail.setText(AndroidAppUtil.isBlank(buyerEmail) ? "" : buyerEmail);
		
		// The customer name becomes optional only when no recipient emails were given; with
		// recipients, the name field shows the name hint.
		isCustomerNameOptional = AndroidAppUtil.isBlank(getArguments().getString("toEmailIds"));
		if (isCustomerNameOptional==false){
			EditText editTxtName = ((EditText)rootView.findViewById(R.id.editTxtName));
			editTxtName.setHint(getString(R.string.lblHintName));
		}
		
		rootView.findViewById(R.id.txtTitle).setVisibility(View.GONE);
	}
	
	@Override
	protected void processPayment(String token) {
		new ProcessPaymentTask(getActivity(), token).execute();
	}
	
	/************************************************************************************
	 * Inner class to process the gift card payment on the server
	 *************************************************************************************/
	public class ProcessPaymentTask extends RestoCommonTask {
		/**
		 * Set only when the service throws ApplicationException, in which case response is also
		 * null.
		 */
		String errorMsg = null;
		String token;
		Bundle response;
		
		public ProcessPaymentTask(Activity actContext, String token){
			super(actContext, true);
			this.token = token;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Sends the order data, token and all fragment arguments to the server.
				response = new GiftCardService(appContext).processPayment4BuyGiftCard(orderData, token, getArguments());
			}catch(ApplicationException ae){
				errorMsg = ae.getMessage();
				response = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void deliveryTypeListner) {
			super.onPostExecute(deliveryTypeListner);
			finishProgress();
			// A null response means the call threw, so the exception message is shown as a long
			// toast.
			if (response != null){
				Object status = response.get("paymentStatus");
				if("D".equals(status)){
					// Copies the buyer email, recipients and gift card amount from the arguments
					// into the response, so the callback gets them together with the payment
					// result.
					response.putString("buyerEmail", getArguments().getString("buyerEmail"));
					response.putString("toEmailIds", getArguments().getString("toEmailIds"));
					response.putFloat("gcAmount", getArguments().getFloat("gcAmount"));
					callback.onPaymentDone(true, 0, null, response);
				}else{
					// Resets the dialog action before showing the error alert, whose single OK
					// button is handled by this fragment.
					currentDialogAction = 0;
					new CommonAlertDialog(Payment4BuyGCFragment.this).showDialog(getActivity(), "Error occured while buying gift card.Please try again", getString(R.string.lblOk), null);
				}
			}else{
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
