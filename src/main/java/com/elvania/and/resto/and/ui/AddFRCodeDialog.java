/*
 * Shows a popup where the user enters a fund raiser code, checks the code with the server in a
 * background task and reports the outcome to the listener given at construction. Cancelling the
 * dialog or tapping Cancel reports false. A valid code shows a confirmation, dismisses the popup
 * and reports true. An invalid code shows an alert and leaves the popup open so the user can try
 * again. The class itself is passed as the listener of the alerts it raises, so their button
 * callbacks reach its own empty methods and not the caller's listener.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

public class AddFRCodeDialog implements RestoCustomListener
{
	android.app.AlertDialog dialog;
	Activity activity;
	RestoCustomListener listener;
	
	public AddFRCodeDialog(Activity act, RestoCustomListener listener)
	{
		activity = act;
		this.listener = listener;
	}
	
	public void showDialog()
	{
		// Inflates the favourite-order popup and relabels its tag field, title and save button for
		// code entry.
		View view = activity.getLayoutInflater().inflate(R.layout.popup_markfavouriteorder_layout,null);

		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
		int themeColor =AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
		View headerLayout=view.findViewById(R.id.layoutHeader);
		headerLayout.setBackgroundColor(themeColor);
		
		final EditText editText = (EditText)view.findViewById(R.id.editTxtFavouriteOrderTag);
		
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		dialog = builder.create();
		// Sets the view with zero padding on all four sides.
		dialog.setView(view, 0,0,0,0);
		// Back press or a tap outside the popup counts as a cancel and reports false.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				listener.onDialogButtonClicked(false);
			}
		});
		editText.setHint("Enter Fund Raiser Code");
		
		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		// The master app always uses white header text; other builds use the configured header
		// colour.
		txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE:headerTxtColor);
		txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblApplyFrCode));
		
		Button btnSaveMarkFavouriteOrder = (Button)view.findViewById(R.id.btnSaveMarkFavouriteOrder);
		btnSaveMarkFavouriteOrder.setTextColor(headerTxtColor);
		btnSaveMarkFavouriteOrder.setBackgroundColor(themeColor);
		btnSaveMarkFavouriteOrder.setText("Apply");
		btnSaveMarkFavouriteOrder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String frcode = editText.getText().toString();
				// A blank code never reaches the server; an alert asks for a code instead.
				if(!AndroidAppUtil.isBlank(frcode))
				{
					FRCodeValidationTask task = new FRCodeValidationTask(activity,true, frcode);
					task.execute();
				}
				else
				{
					new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity,
							activity.getResources().getString(R.string.msgEnterFRCode), 
							activity.getResources().getString(R.string.lblOk), null);
				}
			}
		});
		
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setTextColor(headerTxtColor);
		btnCancel.setBackgroundColor(themeColor);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				listener.onDialogButtonClicked(false);
			}
		});
		// The dialog is skipped if the activity is finishing, because showing a dialog on a
		// closing window can fail.
		if(!activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onItemSelected(int objId, int feature, int source)
	{
		//Not implemented
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOkClicked)
	{
		//Not implemented
		
	}

	@Override
	public void onDateTimeSelected(long dateInMillis)
	{
		//Not implemented
		
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData)
	{
	
	}

	@Override
	public void onPaymentTokenCreated(String payTokenId, String cardType)
	{
		
	}
	
	/**
	 * Sends the code to the server. A non-blank title means the code is valid and names what it
	 * applies to.
	 */
	public class FRCodeValidationTask extends RestoCommonTask
	{
		String title;
		String errorMsg = null;
		String frCode = "";
		
		public FRCodeValidationTask(Activity actContext,boolean showDialog,String frCode)
		{
			super(actContext, showDialog);
			this.frCode = frCode;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				OrderService service = new OrderService(appContext);
				title = service.validateFRCodeWithServer(frCode);
			}
			catch(ApplicationException ex)
			{
				// The title is cleared on failure so onPostExecute takes the invalid branch,
				// showing the server's message if there is one.
				title = null;
				errorMsg = ex.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(AppUtil.isBlank(title) == false)
			{
				new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity, 
						"Fund Raiser Code is applied for "+title,	activity.getResources().getString(R.string.lblOk), null);
				// The popup is dismissed only on success, after the confirmation alert is raised.
				dialog.dismiss();
				listener.onDialogButtonClicked(true);
			}
			else
			{
				new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity, 
						AndroidAppUtil.isBlank(errorMsg)?"Invalid Fund Raiser Code!!":errorMsg,	activity.getResources().getString(R.string.lblOk), null);
			}
		}
	}
	
	@Override
	public void onPaymentCompleted(boolean success, String message)
	{

	}
}
