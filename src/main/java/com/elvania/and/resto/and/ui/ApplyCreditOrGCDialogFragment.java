/*
 * Shows the user's available credits in a dialog, lets them pick and trim amounts up to the
 * order's credit-eligible total, and reports the choice to the host activity. onCreate reads the
 * bill total and arguments, and onActivityCreated starts GetAvailableCreditTask and wires the
 * buttons. The task's onPostExecute folds the fetched entries into one CreditData per credit
 * object, restores earlier selections into mapCreditApplied, and installs ApplyCreditListAdapter.
 * The adapter calls back onCreditSelected and onEditCreditAmtClicked, both of which update
 * mapCreditApplied and then call recalculateAppliedCredit to keep appliedCredit and the Use button
 * label in step.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApplyCreditOrGCDialogFragment extends DialogFragment 
implements ApplyCreditListAdapter.OnCreditSelectionListener{
	View rootView;
	int themeColor, headerTxtColor;
	ListView listviewAvailableCredits;
	Button btnUseCredit, btnEditCreditAmt;
	View btnUseGiftCard;
	View txtviewLblSelectCredit;
    String gcCode;
    /**
     * Sum of usedCredit over mapCreditApplied; recalculateAppliedCredit rebuilds it from scratch
     * on every change.
     */
    float appliedCredit = 0f;
	/**
	 * Upper bound for all applied credit, taken from the in-progress order's getTotalBill4Credit
	 * in onCreate.
	 */
	float totalBill = 0f;
	/**
	 * Position and credit last opened in the edit panel; the edit button listener is created once
	 * and reads these fields, so it always acts on the latest edit.
	 */
	int currentEditedPosition;
	CreditData currentEditedCredit;
	/**
	 * Raw entries grouped by credit object id, from the task response; passed with
	 * mapCreditApplied when serializing the selection.
	 */
	Map<Integer, ArrayList<CreditData>> availableCreditMap;
	/**
	 * Selected aggregated credits keyed by credit object id; stays null until the first selection
	 * or until earlier credits are restored.
	 */
	Map<Integer, CreditData> mapCreditApplied;
	LinearLayout layoutEditCreditAmt;
	boolean isLoggedInUser=false;
	/**
	 * Set in onAttach only when the host activity implements CreditApplyListener; a failed cast is
	 * swallowed and leaves this null.
	 */
	CreditApplyListener callback;
	boolean attachGiftCard = false;

	/**
	 * onApplyCredit receives the serialized selection and its total, or null and 0 on cancel;
	 * onShowApplyGiftCardDialog is called after this dialog is dismissed.
	 */
	public interface CreditApplyListener{
    	public void onApplyCredit(String appliedCreditsMap, float creditAmt);
		public void onShowApplyGiftCardDialog();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderService orderService = new OrderService(getActivity());
		// Loads the order currently in progress only to read the total that credits may cover.
		OrderData data = orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		totalBill = data.getTotalBill4Credit();
        Bundle args = getArguments();
        // Without arguments there is no gift card code and no attach request.
        gcCode = args!=null ? args.getString("gcCode") : null;
		attachGiftCard = args!=null ? args.getBoolean("attachGiftCard") : false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popup_applycredit_gc, null);
		listviewAvailableCredits = (ListView)rootView.findViewById(R.id.listviewAvailableCredits);
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before the dialog's content is set, so this is done
		// here rather than in onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starting the task before the views below are looked up works because onPostExecute is
		// posted to the main thread and cannot run until this method has returned.
		GetAvailableCreditTask getAvailableCreditTask = new GetAvailableCreditTask(getActivity());
		getAvailableCreditTask.execute();

		themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");    		
		// A status of 1 counts as logged in; this gates the gift card button and the select label
		// throughout.
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
		TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
	    txtViewHeaderTitle.setBackgroundColor(themeColor);
	    txtViewHeaderTitle.setTextColor(headerTxtColor);

	    btnUseCredit = (Button)rootView.findViewById(R.id.btnUseCredit);
	    btnUseCredit.setBackgroundColor(themeColor);
	    btnUseCredit.setTextColor(headerTxtColor);

	    Button btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
	    btnCancel.setBackgroundColor(themeColor);
	    btnCancel.setTextColor(headerTxtColor);

	    btnUseGiftCard = rootView.findViewById(R.id.btnUseGiftCard);
	    txtviewLblSelectCredit = rootView.findViewById(R.id.txtviewLblSelectCredit);

	    btnUseGiftCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyCreditOrGCDialogFragment.this.dismiss();
                ApplyCreditOrGCDialogFragment.this.callback.onShowApplyGiftCardDialog();
			}
		});

	    btnUseCredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one credit must be applied; otherwise the user gets a toast and the
				// dialog stays open.
				if(mapCreditApplied!=null && mapCreditApplied.size()>0){
					callback.onApplyCredit(new CreditService(getActivity()).getAppliedCreditsMapInString(mapCreditApplied, availableCreditMap), appliedCredit);
					ApplyCreditOrGCDialogFragment.this.dismiss();
				}else{
					Toast.makeText(getActivity(), "Please select credit.", Toast.LENGTH_LONG).show();
				}
			}
		});

	    btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyCreditOrGCDialogFragment.this.dismiss();
				// Cancel reports a null selection and zero amount, so the host treats it as no
				// credit used.
				callback.onApplyCredit(null, 0);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			callback = (CreditApplyListener)activity;
		}catch(Exception e){}
	}

	/**
	 * Returns the amount applied for this credit, 0 on deselection, or -1 to reject. Example:
	 * totalBill 50, appliedCredit 30, credit usedCredit 40 gives remaining 20, which is less than
	 * 40, so usedCredit is cut to 20 and 20 is returned. With appliedCredit 50 the remaining 0
	 * triggers the toast and nothing is stored.
	 */
	@Override
	public float onCreditSelected(CreditData creditData, boolean isSelected) {
		if(mapCreditApplied==null){
			mapCreditApplied = new HashMap<Integer,CreditData>();
		}
		float usedCredit = 0;
		if(isSelected){
			usedCredit = totalBill - appliedCredit;
			if(usedCredit <=0){
				Toast.makeText(getActivity(), "You can not use credit more than order total.", Toast.LENGTH_LONG).show();
				return -1f;
			}else if(usedCredit < creditData.getUsedCredit()){
				creditData.setUsedCredit(usedCredit);
				mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
			}else{
				usedCredit = creditData.getUsedCredit();
				mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
			}
		}else{
			mapCreditApplied.remove(creditData.getCreditObjectId());
		}

		recalculateAppliedCredit();		
		return usedCredit;
	}

	@Override
	public void onEditCreditAmtClicked(final CreditData credit, int position) {
		currentEditedCredit = credit;
		currentEditedPosition = position;
		if(layoutEditCreditAmt==null){
			layoutEditCreditAmt = (LinearLayout)rootView.findViewById(R.id.layoutEditCreditAmt);
		}
		
		// Hides the list, label, gift card button and button row only when the panel is not
		// already showing.
		if(layoutEditCreditAmt.getVisibility()==View.GONE){
			layoutEditCreditAmt.setVisibility(View.VISIBLE);
			listviewAvailableCredits.setVisibility(View.GONE);
			txtviewLblSelectCredit.setVisibility(View.GONE);
			btnUseGiftCard.setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutBtns).setVisibility(View.GONE);
		}

		float maxCustomAmt = credit.getUsedCredit();
		if(Float.compare(maxCustomAmt, totalBill)<0){
			if(Float.compare(appliedCredit, totalBill)<0){
				if(Float.compare(credit.getAvailableCredit(), totalBill)>0){
					maxCustomAmt = totalBill;
				}else{
					maxCustomAmt = credit.getAvailableCredit();
				}
			}
		}
		
		((TextView)rootView.findViewById(R.id.txtviewLblChangeCredit)).setText("Enter the amount upto "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxCustomAmt));
		((TextView)rootView.findViewById(R.id.txtviewCurrentBalance)).setText("Current Used Credit: "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(credit.getUsedCredit()));		

		// Looking up and wiring the edit buttons happens only on the first edit; later edits reuse
		// these listeners.
		if(btnEditCreditAmt==null){
			btnEditCreditAmt = (Button)rootView.findViewById(R.id.btnEditCreditAmt);
			btnEditCreditAmt.setBackgroundColor(themeColor);
			btnEditCreditAmt.setTextColor(headerTxtColor);
			
			btnEditCreditAmt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText edittextboxEditCreditAmt = (EditText)rootView.findViewById(R.id.edittextboxEditCreditAmt);
					float customAmt = AndroidAppUtil.parseFloat(edittextboxEditCreditAmt.getText().toString());
					float maxCustomAmt;
					boolean isValid = true;
					// With no bill left, the amount may not grow beyond the credit's current
					// usedCredit; otherwise the cap is min(available, totalBill). For example,
					// available 60 and bill 50 give a cap of 50.
					if(Float.compare(totalBill-appliedCredit, 0)<=0){
						maxCustomAmt = currentEditedCredit.getUsedCredit();
					}else{
						maxCustomAmt = Math.min(currentEditedCredit.getAvailableCredit(), totalBill);
					}
					// Zero or negative amounts are rejected, as are amounts above the cap; either
					// way the panel stays open.
					if(Float.compare(customAmt, 0)<=0){
						isValid = false;
						Toast.makeText(getActivity(), "Please enter the custom amount upto "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxCustomAmt), Toast.LENGTH_LONG).show();
					}else if(customAmt > maxCustomAmt){
						isValid = false;
						Toast.makeText(getActivity(), "Please enter the amount less than "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxCustomAmt), Toast.LENGTH_LONG).show();
					}
					if(isValid){
						ApplyCreditListAdapter adapter = (ApplyCreditListAdapter)listviewAvailableCredits.getAdapter();
						// The adapter returns the updated credit for that row, which is then
						// stored as applied even if it had not been selected before.
						currentEditedCredit = adapter.changeUsedCredit(currentEditedPosition, customAmt);
						mapCreditApplied.put(currentEditedCredit.getCreditObjectId(), currentEditedCredit);
						recalculateAppliedCredit();
						AndroidAppUtil.hideEditTextKeyboard(getActivity(), edittextboxEditCreditAmt);
						edittextboxEditCreditAmt.setText("");						
						layoutEditCreditAmt.setVisibility(View.GONE);
						listviewAvailableCredits.setVisibility(View.VISIBLE);
						// Restores the list view with login-dependent visibility, matching the
						// state before the edit.
						btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
						txtviewLblSelectCredit.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
						rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
					}
				}
			});

			Button btnCancelEditCredit = (Button)rootView.findViewById(R.id.btnCancelEditCredit);
			btnCancelEditCredit.setBackgroundColor(themeColor);
			btnCancelEditCredit.setTextColor(headerTxtColor);

			btnCancelEditCredit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only restores the views; amounts and the applied map are left
					// unchanged.
					layoutEditCreditAmt.setVisibility(View.GONE);
					listviewAvailableCredits.setVisibility(View.VISIBLE);
					txtviewLblSelectCredit.setVisibility((isLoggedInUser?View.VISIBLE:View.GONE));
					btnUseGiftCard.setVisibility((isLoggedInUser?View.VISIBLE:View.GONE));
					rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Needs mapCreditApplied and btnUseCredit to be set. Example: credits of 20 and 15 give
	 * appliedCredit 35 and the label "Use" plus currency plus 35; a sum of 0 shows "Use Credit".
	 */
	private void recalculateAppliedCredit() {
		Iterator<Integer> itr = mapCreditApplied.keySet().iterator();
		Integer currentKey = null;
		appliedCredit = 0;
		while(itr.hasNext()){
			currentKey = itr.next();
			appliedCredit += mapCreditApplied.get(currentKey).getUsedCredit();
		}
		if(appliedCredit>0){
			btnUseCredit.setText("Use "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(appliedCredit));
		}else{
			btnUseCredit.setText("Use Credit");
		}
	}
	
	/**
	 * Fetches credits off the main thread and builds the list on it; an ApplicationException
	 * message is kept in errorMsg for onPostExecute.
	 */
	public class GetAvailableCreditTask extends RestoCommonTask{
		String errorMsg = null;
		CreditService.AvailalbeCreditResponse creditResponse = null;
		
		public GetAvailableCreditTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				CreditService creditService = new CreditService(appContext);
				// Passes the gift card code and attach flag, so the same call can attach a card
				// and return the updated credits.
				creditResponse = creditService.getAvailableCreditDebitEntries_sync(gcCode, attachGiftCard);
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String strUsedCredits = null;
			String[] arUsedCredits = null;
			HashMap<Integer, Float> mapAlreadyUsedCredit = null; 
			// UI work is skipped when the fragment is no longer attached to an activity.
			if(getActivity()!=null ){
				rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
				rootView.findViewById(R.id.txtViewHeaderTitle).setVisibility(View.VISIBLE);
				btnUseGiftCard.setVisibility((isLoggedInUser?View.VISIBLE:View.GONE));
				availableCreditMap = creditResponse!=null ? creditResponse.availableCreditMap : null;
				if( availableCreditMap!=null && availableCreditMap.size()>0){
					// When the creditUsed argument is set, credits already saved on the order are
					// restored as selections.
					if( getArguments().getBoolean("creditUsed") ){
						OrderService orderService = new OrderService(getActivity());
						strUsedCredits = orderService.getSelectedCredits();
						if( !AndroidAppUtil.isBlank(strUsedCredits) ){
							// entries of creditId~usedAmount separated by ##
							arUsedCredits = strUsedCredits.split("##");
							// Example: "12~5.5##14~3" becomes {12: 5.5, 14: 3}.
							mapAlreadyUsedCredit = new HashMap<Integer, Float>();
							int len = arUsedCredits.length;
							String[] tempArr;
							for(int i=0;i<len; i++ ){
								tempArr = arUsedCredits[i].split("~");
								mapAlreadyUsedCredit.put(AppUtil.getIntValAtIndex(tempArr,0), AppUtil.getFloatValAtIndex(tempArr,1));
							}
							// Created only when a saved string exists; mapCreditApplied.put below
							// relies on it whenever a restored amount is found.
							mapCreditApplied = new HashMap<Integer, CreditData>();
						}
					}
					
					ArrayList<CreditData> creditList = new ArrayList<CreditData>(); 
					ArrayList<CreditData> tempDataList=null;
					Iterator<Integer> creditObjId = availableCreditMap.keySet().iterator();
					int keyObj=0;	
					CreditData creditData = null;
					CreditData tempCData = null;
					// Folds each credit object's entries into one CreditData by summing amounts,
					// debits and restored amounts, matched on each entry's credit id. Example:
					// entries (amount 30, debit 10) and (amount 20, debit 0), one of them with
					// restored 5, give amount 50, debit 10, used 5.
					while(creditObjId.hasNext() ){
						float totalCredit = 0;
						float totalDebit = 0;
						float totalUsedCredit = 0;

						keyObj = creditObjId.next();
						tempDataList = availableCreditMap.get(keyObj);
						int size = tempDataList!=null?tempDataList.size():0;
						for(int i=0 ; i<size; i++){
							tempCData = tempDataList.get(i) ;
							totalCredit +=tempCData.getAmount(); 
							totalDebit +=tempCData.getDebitAmount();
							if(mapAlreadyUsedCredit!=null && mapAlreadyUsedCredit.containsKey(tempCData.getCreditId())){
								totalUsedCredit +=mapAlreadyUsedCredit.get(tempCData.getCreditId());
							}
						}
						creditData = new CreditData();
						creditData.setAmount(totalCredit);
						creditData.setDebitAmount(totalDebit);
						creditData.setCreditObjectId(keyObj);
						// tempCData is not reset per object, so the type comes from the last entry
						// read so far; "MI" is used only when none has been read.
						creditData.setCreditType(tempCData!=null?tempCData.getCreditType():"MI");
						// Restored credits start selected with their saved amount; others default
						// to their full available credit.
						if(totalUsedCredit>0){
							creditData.setSelected(true);
							creditData.setUsedCredit(totalUsedCredit);
							mapCreditApplied.put(keyObj, creditData);
						}else{
							creditData.setUsedCredit(creditData.getAvailableCredit());
						}
						creditList.add(creditData);						
					}
					// Recalculating only after a restore updates the Use label with the restored
					// total.
					if( mapAlreadyUsedCredit!= null ){
						recalculateAppliedCredit();
					}
					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.GONE);
					listviewAvailableCredits.setVisibility(View.VISIBLE);
					txtviewLblSelectCredit.setVisibility((isLoggedInUser?View.VISIBLE:View.GONE));
					ApplyCreditListAdapter adapter = new ApplyCreditListAdapter(creditList, getActivity(), ApplyCreditOrGCDialogFragment.this);
					listviewAvailableCredits.setAdapter(adapter);
					// Reports the attach result: success, the server's error text, or a generic
					// message.
					if(attachGiftCard){
						Toast.makeText(getActivity(), creditResponse.isGiftCardAttached()?"Gift Card attached successfully.":(!AndroidAppUtil.isBlank(creditResponse.getAttachGiftCardError())?creditResponse.getAttachGiftCardError():"Error occured while attaching Gift card.Please try later."), Toast.LENGTH_LONG).show();
					}
				} else { // no available credits
					if(!AndroidAppUtil.isBlank(errorMsg)){
						rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
						rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
					}else{
						rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
