/*
 * Shows a dialog listing the activities that accept a plain-text ACTION_SEND and hands the one the
 * user taps back to the hosting activity. onCreateView inflates the layout into parentView, and
 * onActivityCreated then queries the package manager and binds the results through the inner
 * adapter, so the view must exist before that step. onAttach stores the host as the
 * OnSelectApp4Share callback. The click handler calls that callback and dismisses the dialog. When
 * nothing matches, only a toast is shown.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.imenu4u.us.sd.spiceclub.R;

import java.util.List;

public class RefShareDialogFragment extends DialogFragment {
	/**
	 * Set in onAttach only when the host implements OnSelectApp4Share.
	 */
	private OnSelectApp4Share callback;
	/**
	 * Root view kept from onCreateView so onActivityCreated can find the list inside it.
	 */
	View parentView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same action and MIME type as the share intent the host later sends, so each listed app
		// can receive that message.
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        
        //from phone
        final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);

		if (matches!=null && matches.size()>0) {
			
			AppListListAdapter appListAdapter = new AppListListAdapter(getActivity(), matches);
			
	        final ListView listviewApps = (ListView) parentView.findViewById(R.id.listviewApps);
	        listviewApps.setAdapter(appListAdapter);    
	        
	        listviewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		        	// getItemAtPosition goes through the adapter's getItem, which returns the
		        	// ResolveInfo at that index.
		        	ResolveInfo resolveInfo = (ResolveInfo) parent.getItemAtPosition(position);
		        	callback.onSelectApp4Share(resolveInfo);
		        	dismiss();
		        }
	        }); 
		} else {
			Toast.makeText(getActivity(), "No application found to share.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		
		parentView = inflater.inflate(R.layout.popup_share_intentlist, null);
		
        return parentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    dialog.setTitle("Refer a Friend via");
	    return dialog;
	}
	
	public interface OnSelectApp4Share {
        public void onSelectApp4Share (ResolveInfo resolveInfo);
    }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
            // A host that does not implement the interface throws ClassCastException here, which
            // the empty catch swallows, leaving callback unset.
            callback = (OnSelectApp4Share) activity;
        } catch (Exception e) {}
	}

	/**
	 * One row per ResolveInfo, showing the app label and icon loaded through the package manager.
	 */
	public class AppListListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		List<ResolveInfo> list;
		Context context;
		public AppListListAdapter(Context context, List<ResolveInfo> list) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		@Override
		public int getCount() {
			// A null list reports zero rows instead of failing.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list!=null?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.listview_share_applist, parent, false);

			TextView txtViewAppName = (TextView) view.findViewById(R.id.txtViewAppName);
			ImageView imgViewAppIcon = (ImageView) view.findViewById(R.id.imgViewAppIcon);
			
			ResolveInfo resolveInfo = list.get(position);
			txtViewAppName.setText(resolveInfo.loadLabel(context.getPackageManager()));
			imgViewAppIcon.setImageDrawable(resolveInfo.loadIcon(context.getPackageManager()));
						                  
            return view;
		}
	}
}
