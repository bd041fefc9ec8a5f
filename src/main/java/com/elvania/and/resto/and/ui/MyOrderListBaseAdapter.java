/*
 * Binds a list of orders to rows and runs a per-order note popup. getView picks each row's time
 * line from the expected delivery time or the order date, adds a countdown for active orders, and
 * styles the status text with a refund or payment suffix. Tapping the note area opens
 * showNotePopupWindow. It loads the note through OrderService and uses isEditingNote to switch
 * between read and edit mode. Deleting asks for confirmation through CommonAlertDialog, which
 * calls back onDialogButtonClicked on this adapter. selectedAppOrderId carries the order across
 * that callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyOrderListBaseAdapter extends BaseAdapter 
                                    implements RestoCustomListener
{
	private LayoutInflater inflater = null;
	Context context = null;
	/**
	 * Shared by the popup's listeners. False means the note is shown read-only and the edit icon
	 * switches to editing; true means the next edit-icon tap saves. It is reset each time a popup
	 * opens.
	 */
	boolean isEditingNote = false;
	/**
	 * Maps status codes to row labels. getView falls back to "Order Placed" for any code missing
	 * here, including null.
	 */
	public static HashMap<String, String> mapOrderStatus = new HashMap<String, String>();
	ArrayList<OrderData> orderList;
	Typeface typeface;
	/**
	 * Set by showNotePopupWindow and read later by the save click and the delete confirmation, so
	 * it always refers to the most recently opened popup's order.
	 */
	int selectedAppOrderId;
	boolean isCommunicationFeatureEnabled=false;
	boolean isOrderNotesFeatureEnabled=false;
	String dineInTimePrefix, pickupTimePrefix, delTimePrefix;
	/**
	 * Produces text such as "07:30 PM Mar 05" in the default locale and time zone.
	 */
	SimpleDateFormat simpleDateFormat;
	
	static {
		mapOrderStatus.put("OIP", "Order not Placed");
		mapOrderStatus.put("OP", "Order Placed");
		mapOrderStatus.put("OPR", "Order in Progress");
		mapOrderStatus.put("ORD", "Order Ready");
		mapOrderStatus.put("OD", "Order Delivered");
		mapOrderStatus.put("OCL", "Order Cancelled");
		mapOrderStatus.put("PFD", "Delivery In Progress");
	}
	
	public MyOrderListBaseAdapter(ArrayList<OrderData> orderList, Context context, 
								boolean isCommunicationFeatureEnabled, boolean isOrderNotesEnabled) {
		this.context = context;
		this.orderList = orderList;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once per adapter and applied only to rows whose status is "OIP".
		typeface = Typeface.createFromAsset(context.getAssets(),"font.otf");
		this.isCommunicationFeatureEnabled = isCommunicationFeatureEnabled;
		isOrderNotesFeatureEnabled = isOrderNotesEnabled;
		dineInTimePrefix = context.getResources().getString(R.string.lblDineInTime);
		pickupTimePrefix = context.getResources().getString(R.string.lblPickUpTime);
		delTimePrefix = context.getResources().getString(R.string.lblDelveryTime);
		simpleDateFormat = new SimpleDateFormat("hh:mm a MMM dd");
	}

	public int getCount() {
		return orderList!=null ? orderList.size() : 0;
	}

	public Object getItem(int position) {
		// With a null list this returns the position itself, boxed as an Integer, not an
		// OrderData.
		return orderList!=null ? orderList.get(position) : position;
	}

	/**
	 * Ids are plain positions, so they do not follow an order when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	     
        View vi=convertView;
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder; a recycled row reuses the
        // holder stored in its tag.
        if(convertView==null){
            vi = inflater.inflate(R.layout.listview_item_myorder_layout, parent, false);
            holder=new ViewHolder();
            holder.txtOrderDate 	= (TextView)vi.findViewById(R.id.txtViewOrderDate);  
            holder.txtOrderStatus  	= (TextView)vi.findViewById(R.id.txtViewOrderStatus);
            holder.txtOrderNo   	= (TextView)vi.findViewById(R.id.txtViewOrderNo);
            holder.layoutNote		= (LinearLayout)vi.findViewById(R.id.layoutNote);
            holder.layoutCommn		= (LinearLayout)vi.findViewById(R.id.layoutCommunication);
            
            // These defaults are overwritten by the color and typeface set on every bind below.
            holder.txtOrderDate.setTypeface(null, Typeface.NORMAL);
            holder.txtOrderStatus.setTypeface(null, Typeface.NORMAL);
            holder.txtOrderNo.setTypeface(null, Typeface.NORMAL);
            
            vi.setTag( holder );
        }
        else
            holder=(ViewHolder)vi.getTag();
        
        // Color, typeface and visibility are set again on every bind, because a recycled row still
        // carries the previous order's styling.
        final OrderData orderData = orderList.get(position);
        // An order still in the cart is shown in red, bold and in the asset font; every other
        // order is black, normal and uses the default font.
        boolean orderInCart = "OIP".equalsIgnoreCase(orderData.getOrderStatus());
        int color = orderInCart ? Color.RED : Color.BLACK;
        int style = orderInCart ? Typeface.BOLD : Typeface.NORMAL;
        Typeface fontface = orderInCart ? typeface : null;
        
        holder.txtOrderDate.setTextColor(color);
        holder.txtOrderStatus.setTextColor(color);
        holder.txtOrderNo.setTextColor(color);
        
        holder.txtOrderDate.setTypeface(fontface, style);
        holder.txtOrderStatus.setTypeface(fontface, style);
        holder.txtOrderNo.setTypeface(fontface, style);
        
        long createdtime;
        // The displayed time is the expected delivery when it is positive, passed with the delay
        // to getDelayedExpDelTime if the delay is above zero. With no expected delivery, the order
        // date is used.
        if(orderData.getExpDelivery() > 0 ){
        	if(orderData.getDelayTimeInMin() > 0){
        		 createdtime = AndroidAppUtil.getDelayedExpDelTime(orderData.getExpDelivery(), orderData.getDelayTimeInMin());
        	}else
        		createdtime = orderData.getExpDelivery();
        }else
        	createdtime = orderData.getOrderDate();
        
        String orderTimePrefix;
        // "D" selects the dine-in label and "T" the pickup label. Any other value, null included,
        // gets the delivery label, since equalsIgnoreCase on the literal accepts null.
        if( "D".equalsIgnoreCase(orderData.getDeliveryType()) )
        	orderTimePrefix = dineInTimePrefix;
        else if( "T".equalsIgnoreCase(orderData.getDeliveryType()) )
        	orderTimePrefix = pickupTimePrefix;
        else
        	orderTimePrefix = delTimePrefix;
        	
        holder.txtOrderNo.setText(orderTimePrefix+" "+simpleDateFormat.format(new Date(createdtime)));
        // The countdown appears only for "OP" and "OPR" orders, and only when getExpDeliveryTime
        // returns non-blank text. Otherwise the view is hidden so a recycled row does not show a
        // stale countdown.
        if("OP".equalsIgnoreCase(orderData.getOrderStatus()) || "OPR".equalsIgnoreCase(orderData.getOrderStatus())){
        	String strtime = AndroidAppUtil.getExpDeliveryTime(createdtime);
        	if(!AndroidAppUtil.isBlank(strtime)){
        		holder.txtOrderDate.setText(strtime+" remaining");
        		holder.txtOrderDate.setVisibility(View.VISIBLE);
        	}else
        		holder.txtOrderDate.setVisibility(View.GONE);
        }else
        	holder.txtOrderDate.setVisibility(View.GONE);
        
        if( !isOrderNotesFeatureEnabled )
        	holder.layoutNote.setVisibility(View.GONE);
        else{
        	// The listener reads orderList.get(position) at click time, so it opens the note of
        	// whatever order sits at that position when tapped.
        	holder.layoutNote.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				showNotePopupWindow(orderList.get(position).getAppOrderId());
    			}
    		});
        }
        	
        
        if( !isCommunicationFeatureEnabled )
        	holder.layoutCommn.setVisibility(View.GONE);
        else{
        	// The order id is kept in the view's tag and unboxed in the click handler. An id of 0
        	// or below shows a toast instead of opening the comment screen.
        	holder.layoutCommn.setTag(orderData.getOrderId());
        	
	        holder.layoutCommn.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			int orderId = (Integer)v.getTag();
	    			if( orderId>0  ) {
		    			Intent intent = new Intent(context, OrderCommentActivity.class);
		    			intent.putExtra("orderId",orderId);
		    			// orderData is the order captured during this bind, while the id comes
		    			// from the tag.
		    			intent.putExtra("displayOrderId",orderData.getDisplayOrderId());
		    			context.startActivity(intent);
	    			}else
	    				Toast.makeText(context, "Order is not Placed", Toast.LENGTH_LONG).show();
	    		}
	    	});
        }
        
        // The lookup is case-sensitive, unlike the equalsIgnoreCase checks elsewhere in this
        // method.
        String status = mapOrderStatus.get(orderData.getOrderStatus());
        if( AndroidAppUtil.isBlank(status) )
        	status = "Order Placed";
        
        boolean cancelledOrder = "OCL".equalsIgnoreCase(orderData.getOrderStatus());
        
        // The refund suffix applies only to cancelled orders with refund status "D". The payment
        // suffixes apply only to orders that are not cancelled: "E" for failed and "D" for
        // successful.
        if ( cancelledOrder && "D".equalsIgnoreCase(orderData.getRefundStatus()) ){
        	status = status + "\nRefund Successful";
        	SpannableString spannableString = new SpannableString(status);
        	// 18 is the length of "\nRefund Successful", so the smaller blue span covers the
        	// newline and the suffix. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        	spannableString.setSpan(new RelativeSizeSpan(0.8f), status.length() - 18, status.length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), status.length() - 18, status.length(), 33);
            holder.txtOrderStatus.setText(spannableString);
        } else if (!cancelledOrder && "E".equalsIgnoreCase(orderData.getPaymentStatus())){
        	status = status + "\nPayment Failed";
        	SpannableString spannableString = new SpannableString(status);
        	// 14 is the length of "Payment Failed", so the red span covers the suffix without its
        	// newline.
        	spannableString.setSpan(new RelativeSizeSpan(0.8f), status.length() - 14, status.length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), status.length() - 14, status.length(), 33);
            holder.txtOrderStatus.setText(spannableString);
        } else if (!cancelledOrder && "D".equalsIgnoreCase(orderData.getPaymentStatus())){
        	status = status + "\nPayment Successful";
        	SpannableString spannableString = new SpannableString(status);
        	// 18 is the length of "Payment Successful" without its newline.
        	spannableString.setSpan(new RelativeSizeSpan(0.8f), status.length() - 18, status.length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), status.length() - 18, status.length(), 33);
            holder.txtOrderStatus.setText(spannableString);
        } else {
        	holder.txtOrderStatus.setText(status);
        }
		return vi;
	}

	
	/**
	 * Caches a row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder{
        TextView txtOrderDate;
        TextView txtOrderStatus;
        TextView txtOrderNo;
        LinearLayout layoutNote;
        LinearLayout layoutCommn;
    }
	
	/**
	 * Builds and shows a centered popup for one order's note. It records the order id first,
	 * because the save and delete paths run later from listeners and the dialog callback.
	 */
	public void showNotePopupWindow(int appOrderId) {
		selectedAppOrderId = appOrderId;
		
		View popupview = inflater.inflate(R.layout.popup_note_layout, null);
		// The header takes the app's configured theme color.
		popupview.findViewById(R.id.noteHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR")); 
		
		this.isEditingNote = false;
        final PopupWindow notePopupWindow = new PopupWindow(popupview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
        
        notePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        final EditText editTextNote = (EditText)popupview.findViewById(R.id.editTxtNote);
        // The note is read from OrderService at the moment the popup opens.
        String note = new OrderService(context).getUserNote(appOrderId);
        editTextNote.setText(note);
        
        final ImageView imageViewEditNote = (ImageView)popupview.findViewById(R.id.img_EditNote);
        
        View imageButtonQuit = popupview.findViewById(R.id.imgBtnQuit);
        imageButtonQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notePopupWindow.dismiss();
			}
		});
        
        imageViewEditNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while editing saves the field's text for selectedAppOrderId and closes the
				// popup. Otherwise the tap enables editing, removes the one-shot touch listener
				// and shows the done icon.
				if(isEditingNote){
					OrderService orderService = new OrderService(context);
					orderService.updateOrderUserNote(0, selectedAppOrderId, editTextNote.getText().toString());
					notePopupWindow.dismiss();
				}else {
					editTextNote.setFocusableInTouchMode(true);
					editTextNote.requestFocus();
	            	editTextNote.setOnTouchListener(null);
					imageViewEditNote.setBackgroundResource(R.drawable.note_done);
					isEditingNote=true;
				}
			}
		});
        
        View imageViewDeleteNote = popupview.findViewById(R.id.img_DeleteNote);
        imageViewDeleteNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation is asked only when the field has text. The popup closes at once,
				// and the note is cleared later, in onDialogButtonClicked. The cast requires the
				// adapter to have been built with an Activity context.
				if(editTextNote.getText().toString().length()>0){
					CommonAlertDialog commonAlertDialog = new CommonAlertDialog(MyOrderListBaseAdapter.this);
					commonAlertDialog.showDialog((Activity)context, "Do you want to delete note?", "Yes", "No");
					notePopupWindow.dismiss();
				}
			}
		});
        
        // An existing note opens read-only. A null or empty note opens straight in edit mode with
        // the done icon.
        if(note!=null && note.length()>0){
        	editTextNote.setFocusableInTouchMode(false);
        }else {
        	isEditingNote=true;
        	editTextNote.setFocusableInTouchMode(true);
			imageViewEditNote.setBackgroundResource(R.drawable.note_done);
        }
        
        // The first touch on the field enters edit mode and then removes this listener. Returning
        // false lets the EditText still handle the touch.
        editTextNote.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
            	editTextNote.setFocusableInTouchMode(true);
            	editTextNote.setOnTouchListener(null);
				imageViewEditNote.setBackgroundResource(R.drawable.note_done);
				isEditingNote=true;
				return false;
			}
		});
        
        notePopupWindow.update();
        notePopupWindow.setAnimationStyle(R.style.popupAnimation);
        
        // The popup must be focusable for the EditText to receive keyboard input.
        notePopupWindow.setFocusable(true);
        notePopupWindow.showAtLocation(popupview, Gravity.CENTER, 10, 10);
    }
	
	@Override
	public void onDialogButtonClicked(boolean isOkButton) {
		if(isOkButton){
			OrderService orderService = new OrderService(context);
			orderService.updateOrderUserNote(0, selectedAppOrderId, "");
		}
	}

	@Override
	public void onItemSelected(int selectedPos, int quantity, int spiceLevel) {
		//Do nothing
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		//Do nothing		
	}

	@Override
	public void onDateTimeSelected(long selDateTime) {
		//Do nothing
	}

	@Override
	public void onPaymentTokenCreated(String paymentTokenId,
			String errorMsgIfAny) {
		
	}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String errorMsg) {
		
	}
}
