/*
 * Shows a dialog listing the restaurants that support credits and passes the one the user taps
 * back to the hosting activity. The calls happen in a set order. onAttach keeps the activity as
 * the listener, and onCreateView inflates the layout into rootView. onActivityCreated then runs:
 * it colours the header and OK button with the configured theme colours, fills the list from
 * RestaurantDeploymentService and wires up the taps. rootView must already be set when
 * onActivityCreated looks up its views.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RestList4CreditsDialogFragment extends DialogFragment {

	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	  
	  /**
	   * Callback the host activity implements to receive the chosen restaurant.
	   */
	  public interface OnSelectRestListener {
	        public void onSelectRestaurant(RestaurantDeploymentData restaurant);
		}
	  OnSelectRestListener callback;
	  
	  @Override
	    public void onActivityCreated(Bundle arg0) {
	        super.onActivityCreated(arg0);
	        int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
	        int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
	        
	        // rootView was filled by onCreateView, which the fragment runs before this method, so
	        // the lookup finds the inflated layout.
	        TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
	        txtViewHeaderTitle.setBackgroundColor(themeColor);
	        txtViewHeaderTitle.setTextColor(headerTxtColor);
	        
	        Button btnOk = (Button) rootView.findViewById(R.id.btnOk);
	        btnOk.setBackgroundColor(themeColor);
	        btnOk.setTextColor(headerTxtColor);
	        btnOk.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dismiss();
	            }
	        });
	        
	        RestaurantDeploymentService deploymentService = new RestaurantDeploymentService(getActivity());
	        // The list is read once, when the dialog is created. It does not refresh while the
	        // dialog stays open.
	        ArrayList<RestaurantDeploymentData> restList = deploymentService.getCreditSupportedRestNames();
	        RestList4CreditAdapter adapter = new RestList4CreditAdapter(restList, getActivity());
	        ListView listviewCreditRestList = (ListView) rootView.findViewById(R.id.listviewCreditRestList);
	        listviewCreditRestList.setAdapter(adapter);
	        listviewCreditRestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The dialog is dismissed first. The item is still read from the same parent
					// adapter, so the selection is not lost.
					dismiss();
					RestaurantDeploymentData restSelent = (RestaurantDeploymentData)parent.getItemAtPosition(position);
					// The callback is called without a null check, so the host activity must
					// implement OnSelectRestListener.
					callback.onSelectRestaurant(restSelent);
					
				}
			});
	    }
	  
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
		  rootView = inflater.inflate(R.layout.popup_creditrestlist, null);
	      return rootView;
	    }
	  
	  View rootView;
	  @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // FEATURE_NO_TITLE is requested here, on the new dialog, before any content has been
	        // attached to it.
	        Dialog dialog = super.onCreateDialog(savedInstanceState);
	        // request a window without the title
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        return dialog;
	    }
	  
	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // Keeps the activity as callback only if it implements the callback interface
	        try {
	            // If the activity does not implement the interface, the cast fails, the exception
	            // is swallowed, and callback stays null.
	            callback = (OnSelectRestListener) activity;
	        } catch (Exception e) {
	        }
	    }
}
