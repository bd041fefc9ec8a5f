/*
 * Shows the comment thread of one order and lets the customer post, edit and delete their own
 * comments. onCreate builds the list from the local store through OrderCommentService and then
 * starts a quiet sync (action 4). Each user action runs an OrderCommentTask: its background step
 * calls a "_sync" service method, and its onPostExecute updates listOrderComments (and, for edit
 * and delete, the local store) and refreshes the adapter. While the activity is resumed, a
 * "RefreshList" local broadcast appends a newly arrived comment if it belongs to orderId. The edit
 * popup and the task share popupWindow, selectedIndex and the list objects with the activity.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderCommentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class OrderCommentActivity extends CommonActionBarActivity implements AndroidAppConstants,RestoCustomListener{

	/**
	 * Adapter over listOrderComments; a sync replaces it with a new instance, so code must always
	 * go through this field rather than a cached reference.
	 */
	OrderCommentListBaseAdapter listBaseAdapter;
	/**
	 * Position of the last tapped row, or -1 until a row is tapped; a successful edit writes the
	 * updated comment back at this index.
	 */
	int selectedIndex = -1;
	/**
	 * Backing list handed to the adapter by reference, so in-place changes here show up after
	 * notifyDataSetChanged; a sync swaps in a freshly loaded list.
	 */
	ArrayList<OrderCommentData> listOrderComments;
	/**
	 * Edit popup most recently shown; a successful task dismisses it, and so does onStop.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Internal order id from the intent, 0 when the extra is missing; used for loading, posting,
	 * syncing and filtering broadcasts.
	 */
	int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		renderLayout();
		// Must come after renderLayout, which sets orderId and listOrderComments; the sync task
		// reads the first in the background and replaces the second on completion. No progress is
		// shown, and action 4 never toasts.
		new OrderCommentTask(this, false,null,4).execute();
		// The order-comment notification is cleared because the user is now viewing the comments.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Call cancel method to cancel the particular Status Bar
		// notification
		notificationManager.cancel(NOTIFICATION_ID_ORDER_Comment);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register mMessageReceiver to receive messages.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("RefreshList"));
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so broadcasts only touch the
		// list while the screen is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	// Adds newly received comments of this order to the list
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "CM" object type is handled; the comment is then read from the local store
			// by id, and nothing is added when that lookup returns null.
			String objectType = intent.getStringExtra("objectType");
			if ("CM".equalsIgnoreCase(objectType)) {
				int commentId = intent.getIntExtra("commentId", 0);
				OrderCommentData commentData = new OrderCommentService(context).getOrderCommentData_app(commentId);
				// only adding the comment if it belongs to the
				// selected Order
				if (commentData != null && orderId == commentData.getOrderId()) {
					listOrderComments.add(commentData);
					listBaseAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private void renderLayout() {


		setContentView(R.layout.activity_order_comment_layout);

		setUpToolbar();


		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_BACKGROUND_COLOR"));

		orderId = getIntent().getIntExtra("orderId",0);

		int displayOrderId = getIntent().getIntExtra("displayOrderId",0);

		// The display id is preferred when it is positive; for example, displayOrderId 0 and
		// orderId 57 give "Comments for OrderId- 57".
		setCustomTitle4ActionBar("Comments for OrderId- " + (displayOrderId > 0 ? displayOrderId : orderId));

		selectedIndex = -1;

		ListView listView = (ListView) findViewById(R.id.listViewOrderComment);

		// The initial rows come from the local store only; server data arrives later through the
		// action-4 task.
		listOrderComments = new OrderCommentService(getApplicationContext()).getOrderCommentList(orderId);

		listBaseAdapter = new OrderCommentListBaseAdapter(listOrderComments,
				this,this);

		listView.setAdapter(listBaseAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Recorded on every tap, even for rows that open no popup.
				selectedIndex = position;
				OrderCommentData commentData = (OrderCommentData) parent
						.getItemAtPosition(position);
				// Only "CS" comments, the kind this screen posts, are editable; taps on other
				// senders' comments do nothing further.
				if ("CS".equalsIgnoreCase(commentData.getCommentFrom())) {
					editCommentPopup(commentData);
				}
			}
		});
	}

	/**
	 * Blank input (as judged by AndroidAppUtil.isBlank) only shows a toast. Otherwise a "CS"
	 * comment stamped with the current time is posted with action 3, and the field is cleared
	 * without waiting for the server.
	 */
	public void onClickOfPostCommentButton(View view) {
		EditText editTextComment = (EditText) findViewById(R.id.editTxtComment);

		String comment = editTextComment.getText().toString();

		if (AndroidAppUtil.isBlank(comment) == false) {
			OrderCommentData commentData = new OrderCommentData();
			commentData.setComments(comment);
			commentData.setOrderId(orderId);
			commentData.setCreatedTime(new Date());
			commentData.setCommentFrom("CS");
			new OrderCommentTask(this, true, commentData,3).execute();
			editTextComment.setText("");
			AndroidAppUtil.hideEditTextKeyboard(this,editTextComment);
		} else {
			Toast.makeText(this, "Please enter the comment", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Each call builds a new PopupWindow for editing or deleting the given comment and stores it
	 * in popupWindow. commentData is the same object held in listOrderComments.
	 */
	public void editCommentPopup(final OrderCommentData commentData) {

		final View popupLayout = getLayoutInflater().inflate(	R.layout.popup_edit_comment_layout, null);
		popupLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_BACKGROUND_COLOR"));
		popupWindow = new PopupWindow(	popupLayout, 	ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because PopupWindow needs one for outside touches and the
		// back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		final EditText editTextComment = (EditText) popupLayout.findViewById(R.id.editTextComment);
		editTextComment.setText(commentData.getComments());

		ImageButton btnQuitPopup = (ImageButton) popupLayout.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickView) {
				popupWindow.dismiss();
			}
		});

		int appHeaderTxtColor = AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR" );
		int appThemeColor = AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_THEME_COLOR" );
		
		TextView popUpHeader = (TextView) popupLayout.findViewById(R.id.txtViewHeaderTitle);
		// The header text is white in the master app and uses the configured header colour
		// otherwise.
		popUpHeader.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE:appHeaderTxtColor);
		popUpHeader.setText(getResources().getString(R.string.lblUpdateComment));
		
		
		Button btnUpdateComment = (Button) popupLayout.findViewById(R.id.btnUpdateComment);
		btnUpdateComment.setTextColor(appHeaderTxtColor);
		btnUpdateComment.setBackgroundColor(appThemeColor);
		
		btnUpdateComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String comment = editTextComment.getText().toString();
				AndroidAppUtil.hideEditTextKeyboard(OrderCommentActivity.this,editTextComment);
				if (AndroidAppUtil.isBlank(comment) == false) {
					// The old text is saved on the task before the new text is written into the
					// shared list object. The row therefore changes at once, and onPostExecute can
					// restore the old text if the server edit fails.
					OrderCommentTask updateTask = new OrderCommentTask(OrderCommentActivity.this,true,commentData,2);
					updateTask.previousComments = commentData.getComments();
					commentData.setComments(comment);
					updateTask.execute();
				} else {
					Toast.makeText(OrderCommentActivity.this,	"Please enter the comment", Toast.LENGTH_LONG).show();
				}
			}
		});

		
		Button btnDeleteComment = (Button) popupLayout.findViewById(R.id.btnDeleteComment);
		btnDeleteComment.setTextColor(appHeaderTxtColor);
		btnDeleteComment.setBackgroundColor(appThemeColor);
		
		btnDeleteComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action 1 deletes straight away, with no confirmation step.
				new OrderCommentTask(OrderCommentActivity.this,true,commentData,1).execute();
			}
		});

		// Focusable lets the popup's EditText take keyboard input; outside-touchable lets a tap
		// outside close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// display the popup vertically centered
		popupWindow.showAtLocation(popupLayout, Gravity.CENTER_VERTICAL, 0, 0);

	}

	@Override
	protected void onStop() {
		// The popup is closed so it does not stay attached while the activity is stopped.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		super.onStop();
	}


	/**
	 * These RestoCustomListener callbacks have no work to do on this screen.
	 */
	@Override
	public void onItemSelected(int optionSelection, int selectedPosition,
			int listActionType) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {

	}

	@Override
	public void onDateTimeSelected(long time) {
	
	}

	// action: 1 = delete, 2 = update, 3 = post, 4 = sync all comments
	public class OrderCommentTask extends RestoCommonTask {

		/**
		 * Comment this task acts on; a post replaces it with the object returned by the service,
		 * and a sync passes null.
		 */
		OrderCommentData orderCommentData;
		/**
		 * Set only when the service throws ApplicationException; it then replaces the generic
		 * failure text.
		 */
		String errorMsg = null;
		/**
		 * result is the success flag written in doInBackground and read in onPostExecute.
		 */
		boolean result,status;
		int action;
		/**
		 * Set only for edits; it holds the text to put back if the edit fails.
		 */
		String previousComments;
		
		public OrderCommentTask(Activity actContext, boolean showProgress, OrderCommentData orderCommentData,int action) {
			super(actContext, showProgress);
			this.orderCommentData = orderCommentData;
			this.action = action;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				if(action == 3){

					// The service returns the stored comment, and a post counts as successful only
					// if its id is positive, so an id of 0 is a failure.
					orderCommentData = new OrderCommentService(appContext).postComment_sync(orderCommentData);

					result = orderCommentData.getOrderCommentId()> 0;

				}else if(action == 2){
					result = new OrderCommentService(appContext).editComment_sync(orderCommentData);
				}else if(action == 4){

					// On success, onPostExecute reloads the list from the local store for orderId
					// rather than using anything returned here.
					result = new OrderCommentService(appContext).getAllComment_sync(orderId);
				}else{
					// Any action other than 2, 3 or 4, in practice 1, deletes by comment id.
					result = new OrderCommentService(appContext).deleteComment_sync(orderCommentData.getOrderCommentId());
				}


			}  catch (ApplicationException e) {
				// result stays false, so onPostExecute takes the failure branch and shows this
				// message.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String msg = "";
			// this.result is the success field; the Void parameter named result is always null.
			if (this.result) {
				switch (action) {
				case 3:

					// The posted comment is appended to the list; no local-store write happens on
					// this path.
					listOrderComments.add(orderCommentData);

					msg = "Comment posted successfully";
					break;
				case 1:

					// The local copy is deleted first, then the object is removed from the list by
					// equality.
					new OrderCommentService(appContext).deleteComment_app(orderCommentData.getOrderCommentId());

					listOrderComments.remove(orderCommentData);
					msg = "Comment removed successfully";
					break;
				case 2:

					new OrderCommentService(appContext).updateComment_app(orderCommentData);

					// The edited object already sits at selectedIndex, the tapped row; setting it
					// there and storing it locally keeps both views in step.
					listOrderComments.set(selectedIndex, orderCommentData);
					msg = "Comment updated successfully";
					break;
				case 4:

					// Sync replaces the list and the adapter instead of mutating them, so the
					// ListView is given the new adapter.
					listOrderComments = new OrderCommentService(getApplicationContext()).getOrderCommentList(orderId);

					listBaseAdapter = new OrderCommentListBaseAdapter(listOrderComments,OrderCommentActivity.this,OrderCommentActivity.this);
					ListView listView = (ListView) findViewById(R.id.listViewOrderComment);
					listView.setAdapter(listBaseAdapter);
					msg = "Order Comment synced successfully";
					break;

				default:
					break;
				}
				listBaseAdapter.notifyDataSetChanged();
				// Closes the edit popup after a successful edit or delete; for a post or sync it
				// closes any popup left open.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			} else {
				// Because the new text was written into the shared list object before the request,
				// it is rolled back here when the edit fails.
				if (action == 2 && previousComments != null) {
					orderCommentData.setComments(previousComments);
				}
				if (errorMsg == null) {

					if(action == 3){
						msg = "Comment could not post.Try Again!!";
					}else if(action == 2){
						msg = "Comment could not edited.Try Again!!";
					}else if(action == 4){
						msg = "Comments are not available";
					}else{
						msg = "Comment could not delete.Try Again!!";
					}

				} else {
					msg = errorMsg;
				}
			}
			// Sync results, including its failure message, are never toasted.
			if(action != 4)
				Toast.makeText(actContext, msg, Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Delivery and payment callbacks do nothing on this screen.
	 */
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String error) {
		
	}

	@Override
	public void onPaymentCompleted(boolean status, String msg) {
		
	}

}
