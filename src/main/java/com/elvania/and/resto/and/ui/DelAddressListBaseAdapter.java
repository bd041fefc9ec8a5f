/*
 * Binds a list of delivery addresses into rows, and each row has an overflow popup menu that
 * reports edit or delete to the listener along with the row's address id. In the order-process
 * flow the rows work as a single selection. Tapping a row toggles its checkbox, and checking it
 * starts DelAddrValidationTask. On success the task records the row as the selection, shows its
 * delivery charges and calls performItemClick with the position. On failure it clears the
 * selection, shows the error, calls performItemClick with -1, starts SyncInvalidAddressTask and
 * zeroes the delivery charges of any order in progress. The fields lastCheckedBox,
 * txtViewLastDelInfo and currentSelectedIndex are shared by getView, the row click handler and the
 * task, so that only one row at a time shows as checked with its charges line.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class DelAddressListBaseAdapter extends BaseAdapter {
    
	/**
	 * Backing list; when it is null, getCount returns 0 and getItem returns the boxed position
	 * instead of address data.
	 */
	ArrayList<DelAddressData> addressList = null;
	
    private LayoutInflater inflater = null;
    
	RestoCustomListener listener;
	
	Context context = null;
	
	/**
	 * Checkbox of the currently selected row, or null when nothing is selected; it is unchecked
	 * whenever another row takes the selection.
	 */
	CheckBox lastCheckedBox;
	
	/**
	 * Charges or error text of the last selected or rejected row, hidden when a different row is
	 * tapped or bound as selected.
	 */
	TextView txtViewLastDelInfo;
	
	/**
	 * Position of the selected row, or -1 when none; it is passed to performItemClick so the
	 * list's item listener learns of a selection or, with -1, a deselection.
	 */
	int currentSelectedIndex = -1;
	
	boolean isOrderProcessFlow = false;
	
	/**
	 * Address id to preselect when its row is bound; it is reset to 0 on the first match so that
	 * later binds follow currentSelectedIndex only.
	 */
	int lastSelectedDelId = 0;
	
	public DelAddressListBaseAdapter(ArrayList<DelAddressData> addressData, Context context, RestoCustomListener listener, boolean isOrderProcessFlow, int lastSelectedDelId) {
		this.context = context;
		addressList = addressData;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.isOrderProcessFlow = isOrderProcessFlow;
        this.lastSelectedDelId = lastSelectedDelId;
	}
	
	@Override
	public int getCount() {
		return addressList != null ? addressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressList != null ? addressList.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView txtViewAddressTitle;
		TextView txtViewAddressDetails;
		TextView txtViewMobNo;
		TextView txtViewDelChargesInfo;
		View overflowMenu;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup viewGroup) {
		ViewHolder holder = null;
		final View row;
		
        if (convertView == null) {
        	// Only the order-process layout is expected to hold checkBoxSelectAddress, which the
        	// selection code below looks up on every bind and click.
        	row = inflater.inflate(isOrderProcessFlow ? R.layout.listview_new_deladdress : R.layout.listview_deladdress, viewGroup, false);
            holder = new ViewHolder();
            holder.txtViewAddressTitle = (TextView) row.findViewById(R.id.txtAddressTitle);
            holder.txtViewAddressDetails = (TextView) row.findViewById(R.id.txtAddressDetails);
            holder.txtViewMobNo = (TextView) row.findViewById(R.id.txtAddressMobile);
            holder.txtViewDelChargesInfo = (TextView)row.findViewById(R.id.txtViewDelChargesInfo);
            holder.overflowMenu = row.findViewById(R.id.overflowMenu);
            
            row.setTag(holder);
        } else {
			row = convertView;
            holder = (ViewHolder) row.getTag();
        }
		
        DelAddressData addressData = addressList.get(position);
        
        StringBuilder addressBulider = new StringBuilder();
        addressBulider.append(addressData.getAddressLine1()).append("\n");
        
        if(!AndroidAppUtil.isBlank(addressData.getAddressCity())){
        	addressBulider.append(addressData.getAddressCity()).append(",");
        }
        
        if(!AndroidAppUtil.isBlank(addressData.getAddressState())){
        	addressBulider.append(addressData.getAddressState()).append(",");
        }
        
        if(!AndroidAppUtil.isBlank(addressData.getAddressPin())){
        	addressBulider.append(addressData.getAddressPin());
        }
        
        holder.txtViewAddressTitle.setText(addressData.getTitle());
        holder.txtViewAddressDetails.setText(addressBulider.toString());
        holder.txtViewAddressTitle.setVisibility(AndroidAppUtil.isBlank(addressData.getTitle()) ? View.GONE : View.VISIBLE);
        
        // The second phone is appended after ", " only when it is not blank.
        holder.txtViewMobNo.setText(PhoneNumberUtils.formatNumber(addressData.getPhone1()) + (AndroidAppUtil.isBlank(addressData.getPhone2()) ? "" : ", " + PhoneNumberUtils.formatNumber(addressData.getPhone2())));
        
        // The address id is stored on the menu view's tag and read back when the view is clicked,
        // so the menu acts on the address bound to the row at that moment.
        holder.overflowMenu.setTag(addressData.getDelAddressId());
        holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int delAddressId = (Integer)v.getTag();
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.addressmenu, popupMenu.getMenu());
                // Any item other than edit maps to action 1; returning false leaves the click
                // unconsumed.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menu) {
                    	// action 2 = edit, 1 = delete
                    	listener.onItemSelected(0, (R.id.action_menu_edit==menu.getItemId()) ? 2 : 1, delAddressId);
                        return false;
                    }
                });
                popupMenu.show();
			}
		});
        
        if(isOrderProcessFlow) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                	// Previous row state is cleared only when a different row is tapped, so
                	// tapping the selected row again just lets the toggle below uncheck it.
                	if (lastCheckedBox != null && currentSelectedIndex != position){
                        lastCheckedBox.setChecked(false);
                    }
                   
                    if(txtViewLastDelInfo != null && currentSelectedIndex != position){
                    	txtViewLastDelInfo.setVisibility(View.GONE);
                    }
                    
                    TextView txtViewDelInfo = (TextView) v.findViewById(R.id.txtViewDelChargesInfo);

                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBoxSelectAddress);
                    // Toggle first, then branch on the new state: a checked box is committed as
                    // the selection only after validation passes, and an unchecked box clears the
                    // selection at once.
                    checkBox.toggle();

                    ListView listView = (ListView) viewGroup;
                    if(checkBox.isChecked()) {
                        new DelAddrValidationTask((Activity)context, true, position, v, listView, checkBox, txtViewDelInfo).execute();
                    } else {
                        lastCheckedBox = null;
                        currentSelectedIndex = -1;
                        txtViewLastDelInfo = null;
                        txtViewDelInfo.setVisibility(View.GONE);
                        // currentSelectedIndex is already -1 here, so the list's item listener
                        // receives a deselection.
                        listView.performItemClick(v, currentSelectedIndex, 0);
                    }
                }
            });

            // Recycled rows keep their previous checkbox state, so every bind sets it explicitly:
            // unchecked unless the row is the current selection or matches a positive
            // lastSelectedDelId.
            if (currentSelectedIndex != position && (lastSelectedDelId<=0 || lastSelectedDelId != addressData.getDelAddressId())) {
                holder.txtViewDelChargesInfo.setVisibility(View.GONE);
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBoxSelectAddress);
                checkBox.setChecked(false);
            } else {
                // The matching row becomes the selection: the old checkbox is unchecked, and
                // lastSelectedDelId is cleared so the preselection applies only once.
                if (lastCheckedBox != null) {
                    lastCheckedBox.setChecked(false);
                }
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBoxSelectAddress);
                checkBox.setChecked(true);
                lastCheckedBox = checkBox;
                lastSelectedDelId = 0;
                currentSelectedIndex = position;

                if (txtViewLastDelInfo != null) {
                    txtViewLastDelInfo.setVisibility(View.GONE);
                }
                txtViewLastDelInfo = holder.txtViewDelChargesInfo;
                showDelChargesInfo(holder.txtViewDelChargesInfo, addressData.getDelCharges());
            }
        }
        
		return row;
	}
	
	/**
	 * Charges of 0 or less read "Free Delivery"; otherwise the text is "Delivery charges "
	 * followed by the cached currency, the amount from AppUtil.formatNumber and " will be added."
	 */
	private void showDelChargesInfo(TextView txtDelInfo, float delCharges){
        txtDelInfo.setVisibility(View.VISIBLE);
        StringBuilder delInfo = new StringBuilder();
        if (delCharges <= 0) {
            delInfo.append("Free Delivery");
        } else {
            delInfo.append("Delivery charges ");
            delInfo.append(RestoAppCache.getAppState(context).getCurrency());
            delInfo.append(AppUtil.formatNumber(delCharges)).append(" will be added.");
        }
        txtDelInfo.setText(delInfo.toString());
	}
	
	/**
	 * Validates the tapped address in doInBackground, then applies the result to the row and to
	 * the adapter's shared selection fields in onPostExecute.
	 */
	public class DelAddrValidationTask extends RestoCommonTask {
		
		DelAddressData selectedAddressData;
		int position;
		View row;
		ListView listView;
		CheckBox checkBox;
		TextView txtViewDelInfo;
		/**
		 * Blank or null after the background call means the address passed validation.
		 */
		String validationError = null;
		
		public DelAddrValidationTask(Activity actContext, boolean showProgressBar, int pos, View row, ListView listView, CheckBox checkBox, TextView txtViewDelInfo) {
			super(actContext, showProgressBar, false);
			this.position = pos;
			this.row= row;
			this.listView = listView;
			this.checkBox = checkBox;
			this.txtViewDelInfo = txtViewDelInfo;
			// The address is fetched by position when the task is built, not when it runs.
			this.selectedAddressData = (DelAddressData) getItem(position);
		}
		
		protected Void doInBackground(Void... params) {
			DelAddressService delAddrService = new DelAddressService(appContext);
			validationError = delAddrService.validateDelAddress(selectedAddressData, isOrderProcessFlow);
			return null;
		}
	
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			
			// Rejected address: the selection is cleared, but the error text is kept visible and
			// recorded so that tapping another row hides it.
			if(!AndroidAppUtil.isBlank(validationError)){
				lastCheckedBox = null;
                currentSelectedIndex = -1;
                
                txtViewDelInfo.setText(validationError);
                txtViewDelInfo.setVisibility(View.VISIBLE);
                txtViewLastDelInfo = txtViewDelInfo;
                
                checkBox.setChecked(false);
				Toast.makeText(actContext, validationError, Toast.LENGTH_LONG).show();
                // currentSelectedIndex was just set to -1, so the list is told that nothing is
                // selected.
                listView.performItemClick(row, currentSelectedIndex, 0);
                
                SyncInvalidAddressTask task = new SyncInvalidAddressTask(actContext, selectedAddressData, validationError);
				task.execute();
				
				// If an order is in progress, its delivery charges are reset using the arguments 0
				// and 0.0f, since no valid address remains selected.
				if(RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess() > 0){
		        	OrderService orderService = new OrderService(appContext);
		        	orderService.updateDeliveryCharges(RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess(), 0, 0.0f);
		        }
				
			}else{
	            // Valid address: this row becomes the selection and its charges text replaces the
	            // previous one.
	            currentSelectedIndex = position;
	            lastCheckedBox = checkBox;
	            showDelChargesInfo(txtViewDelInfo, selectedAddressData.getDelCharges());
	            txtViewLastDelInfo = txtViewDelInfo;
	            listView.performItemClick(row, currentSelectedIndex, 0);
			}
		}
	}	
}
