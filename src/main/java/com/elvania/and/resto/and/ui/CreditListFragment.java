/*
 * Shows a list of credit entries, optionally with an available-credit header and, in the master
 * app, a link to the credits of all restaurants. getInstance puts the position into the fragment
 * arguments. onCreateView inflates the layout and caches rootView and the list view. setData uses
 * both without a null check, so it must only run after the view exists. If the link is tapped
 * while an order is in progress, a confirmation dialog is shown, and a Yes answer deletes that
 * order before navigating.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.R;

import java.util.ArrayList;

public class CreditListFragment extends Fragment implements RestoCustomListener{

	ArrayList<Object> listCredit;
	ListView listviewAvailableCredits;
	View rootView;
	int currentDialogAction;
	
	/**
	 * Stored in currentDialogAction when the clear-order dialog opens, and compared against it in
	 * onDialogButtonClicked.
	 */
	public int DIALOG_ACTION_ConfirmClearOrder = 1;
	
	/**
	 * The position is kept under the "position" argument key; nothing in this class reads it back.
	 */
	public static CreditListFragment getInstance(int position){
		CreditListFragment fragment = new CreditListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setData(ArrayList<Object> list, float avaialableCredit, boolean showAvailableCredit){
		// When the fragment is not attached, nothing is updated, so the progress bar stays visible
		// and the list stays hidden.
		if(getActivity()!=null){
			listCredit = list;
			rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
			CreditsListAdapter adapter = new CreditsListAdapter(listCredit, getActivity());
			if(showAvailableCredit){
				// The header is added before setAdapter below, because older ListView versions
				// reject addHeaderView once an adapter is set.
				listviewAvailableCredits.addHeaderView(getActivity().getLayoutInflater().inflate(com.imenu4u.us.sd.spiceclub.R.layout.header_availablecredit, null));
				TextView txtViewAvailableCredit = (TextView)rootView.findViewById(com.imenu4u.us.sd.spiceclub.R.id.txtViewAvailableCredit);
				// The formatted amount gets a dollar sign prefix, so formatNumber's output is
				// shown as "$" followed by that text.
				txtViewAvailableCredit.setText("$"+AppUtil.formatNumber(avaialableCredit));
				txtViewAvailableCredit.setVisibility(View.VISIBLE);
			}
			listviewAvailableCredits.setAdapter(adapter);
			listviewAvailableCredits.setVisibility(View.VISIBLE);
			
			//Link to the credits of all restaurants is only shown in the Master App
			if(showAvailableCredit ){
				if(AndroidAppUtil.isMasterApp()){
					TextView textViewCredit4AllRest = (TextView)rootView.findViewById(com.imenu4u.us.sd.spiceclub.R.id.txtViewCredit4AllRest);
					SpannableString spannableString = new SpannableString(getString(com.imenu4u.us.sd.spiceclub.R.string.lblSeeCredits4AllRest));
					// The underline spans the whole text, from 0 to its length, so the label reads
					// as a link.
					spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
					textViewCredit4AllRest.setText(spannableString);
					textViewCredit4AllRest.setVisibility(View.VISIBLE);
					
					textViewCredit4AllRest.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// An in-progress order id above zero means an order is active, and
							// opening the credits would clear it, so the user is asked first.
							if(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess()>0){
								currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
								new CommonAlertDialog(CreditListFragment.this).showDialog(getActivity(), "There is currently active order.This will clear current order.Do you want to continue?",getResources().getString(com.imenu4u.us.sd.spiceclub.R.string.lblYesNo_Yes),getResources().getString(com.imenu4u.us.sd.spiceclub.R.string.lblYesNo_NO));
							}else{
								new CreditService(getActivity()).navigate2Credits4MasterApp(true);
							}
						}
					});
				}else{
					// Outside the master app the link is hidden; when showAvailableCredit is false
					// its visibility is left as the layout sets it.
					rootView.findViewById(com.imenu4u.us.sd.spiceclub.R.id.txtViewCredit4AllRest).setVisibility(View.GONE);
				}
			}

		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.imenu4u.us.sd.spiceclub.R.layout.fragment_availablecredits, container, false);
		listviewAvailableCredits = (ListView)rootView.findViewById(com.imenu4u.us.sd.spiceclub.R.id.listviewAvailableCredits);

		return rootView;
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if(isOk){
			if(currentDialogAction==DIALOG_ACTION_ConfirmClearOrder){
				// Deletes the in-progress order, passing 0 as the first argument with its id, and
				// then navigates as the no-order branch does.
				new OrderService(getActivity()).deleteOrderData(0, RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
				new CreditService(getActivity()).navigate2Credits4MasterApp(true);
			}
		}
		// Reset after either button so a later dialog is not mistaken for the clear-order
		// question.
		currentDialogAction = 0;
	}

	@Override
	public void onPaymentCompleted(boolean success, String paymentError) {
		
	}
}
