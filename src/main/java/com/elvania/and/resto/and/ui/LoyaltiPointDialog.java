/*
 * Shows a themed popup with the user's loyalty points. The points are fetched in a background
 * task, and the dialog is shown only after the view is filled. Logged-in users see their balance,
 * a star table with explanatory arrows and a redeem message, while guests see a register button.
 * One CommonAlertDialog callback serves two different confirmations, so currentDialogAction
 * records which one is pending. Login state is read once in the constructor and drives both the
 * layout and the button handlers.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

public class LoyaltiPointDialog implements RestoCustomListener {

    /**
     * Created in showDialog but shown only in LoyaltiPointTask.onPostExecute. Every navigation
     * path dismisses it.
     */
    private AlertDialog dialog;
    private View view;
    private Activity activity;
    /**
     * Filled from the task result. The info button reads it at click time, so it is null if
     * clicked before loading finishes.
     */
    String lpDescription;
    int themeColor, headerTxtColor;
	public static final int DIALOG_ACTION_login = 1;
	public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
    /**
     * 0 means no confirmation is pending. It is set just before a CommonAlertDialog is shown and
     * reset after any answer.
     */
    int currentDialogAction = 0;
    boolean isUserLoggedIn = false;

    public LoyaltiPointDialog(Activity act) {
        activity = act;
        // Captured once, where status 1 means logged in. Logging in while this object lives does
        // not change the layout or handlers.
        isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(activity) == 1;
    }

    /**
     * Builds and wires the view but does not show the dialog. The task started at the end shows it
     * once the data arrives, unless loading fails.
     */
    public void showDialog(boolean showAllRestLPButton) {
        view = activity.getLayoutInflater().inflate(R.layout.popup_loyaltipoint_layout, null);
        view.findViewById(R.id.popupLoyatipointLinearLayout2).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));
        themeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
        view.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
        view.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));
        int bodyTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR");
        ((TextView) view.findViewById(R.id.txtLblAvailablePoint)).setTextColor(bodyTxtColor);
        ((TextView) view.findViewById(R.id.txtLblPointExpIn30Days)).setTextColor(bodyTxtColor);
        ((TextView) view.findViewById(R.id.txtViewPointExpIn30Days)).setTextColor(bodyTxtColor);
        ((TextView) view.findViewById(R.id.txtViewAvailablePoint)).setTextColor(bodyTxtColor);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);

        TextView txtViewHeaderTitle = (TextView) view.findViewById(R.id.txtViewHeaderTitle);
        // The master app always uses a white header title instead of the configured header text
        // color.
        txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE :headerTxtColor);
        txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblLoyaltiPoint));

        View btnInfo = view.findViewById(R.id.btnInfo);
        btnInfo.setVisibility(View.VISIBLE);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LPDescriptionDialog descr = new LPDescriptionDialog(activity, lpDescription);
                descr.showDialog();
            }
        });


        // The layout has separate close buttons for members and guests. Only the one matching the
        // login state is made visible.
        Button btnClose = (Button) (isUserLoggedIn ? view.findViewById(R.id.btnLPClose) : view.findViewById(R.id.btnLPGuestClose));
        btnClose.setBackgroundColor(themeColor);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setTextColor(headerTxtColor);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (AndroidAppUtil.isMasterApp() && showAllRestLPButton) {
            Button btnLP4AllRest = (Button) view.findViewById(R.id.btnLP4AllRest);
            btnLP4AllRest.setBackgroundColor(themeColor);
            btnLP4AllRest.setTextColor(headerTxtColor);
            btnLP4AllRest.setVisibility(View.VISIBLE);
            btnLP4AllRest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUserLoggedIn) {
                        // A positive id means an order is in progress. Opening the all-restaurant
                        // view would clear it, so the user confirms first.
                        int orderId = RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess();
                        if (orderId > 0) {
                            currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
                            new CommonAlertDialog(LoyaltiPointDialog.this).showDialog(activity, "There is currently active order.This will clear current order.Do you want to continue?", activity.getResources().getString(R.string.lblYesNo_Yes), activity.getResources().getString(R.string.lblYesNo_NO));
                        } else {
                            dialog.dismiss();
                            LoyaltyPointService manager = new LoyaltyPointService(activity);
                            manager.navigate2LP4MAsterApp(true);
                        }
                    } else {
                        currentDialogAction = DIALOG_ACTION_login;
                        // Guests get a login prompt. Its "Login" answer is handled as
                        // DIALOG_ACTION_login in onDialogButtonClicked.
                        new CommonAlertDialog(LoyaltiPointDialog.this).showDialog(activity, activity.getResources().getString(R.string.msgLoginUser), "Login", "OK");
                    }
                }
            });
        }
        // Runs with a progress bar. The loaded values are applied to the view inflated above, so
        // this must stay after the inflate.
        new LoyaltiPointTask(activity, true).execute();
    }

    @Override
    public void onItemSelected(int position, int action, int Id) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {
        //Current Implementation not to do anything
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {
        //Current Implementation not to do anything
    }

    @Override
    public void onPaymentTokenCreated(String token,String paymentError) {
        //Current Implementation not to do anything
    }

    @Override
    public void onPaymentCompleted(boolean success, String error) {
        //Current Implementation not to do anything
    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
       if (isOk) {
		switch (currentDialogAction) {
			case DIALOG_ACTION_ConfirmClearOrder :
				dialog.dismiss();
		        OrderService manager = new OrderService(activity);
	            // The current order's data is deleted before navigating, matching the warning in
	            // the confirmation text.
	            manager.deleteOrderData(0, RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess());
				new LoyaltyPointService(activity).navigate2LP4MAsterApp(true);
				break;
			case DIALOG_ACTION_login :
				PersonService personService = new PersonService(activity);
				personService.navigateToUserLoginActivity(false);
				break;
			default:
				break;
		}
	}
	// Reset after any answer, including "No", so a later dialog callback is not handled as a stale
	// action.
	currentDialogAction =0;
    }

    public class LoyaltiPointTask extends RestoCommonTask {
        String errorMsg = null;
        /**
         * Defaults used when loading fails. Index 0 holds available points, 1 points expiring in
         * 30 days, 2 the description, 3 the stars needed to redeem, 4 the spend per star and 5 the
         * credit earned.
         */
        String[] result = new String[]{"0", "0","","0","0","0"};

        public LoyaltiPointTask(Activity actContext, boolean showProgressBar) {
            super(actContext, showProgressBar);
        }

        protected Void doInBackground(Void... params) {
            try {
                LoyaltyPointService loyaltyPointService = new LoyaltyPointService(appContext);
                // Only ApplicationException is caught. Its message is kept for onPostExecute, and
                // result keeps its defaults.
                result = loyaltyPointService.getAvailableLoyaltyPoints_sync();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            lpDescription = this.result[2];
            if (isUserLoggedIn) {
                ((TextView) view.findViewById(R.id.txtViewAvailablePoint)).setText(this.result[0]);
                ((TextView) view.findViewById(R.id.txtViewPointExpIn30Days)).setText(this.result[1]);
                final int availablePoint = AppUtil.parseInt(this.result[0]);
                final int minRedeemPoint = AppUtil.parseInt(this.result[3]);
                final CustomTableLayout tableLayout = (CustomTableLayout) view.findViewById(R.id.tableLayoutLP);
                tableLayout.setVisibility(View.VISIBLE);
                tableLayout.showLoyaltyPointStar(minRedeemPoint, availablePoint);
                // Position the arrows once the table has been laid out
                tableLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageView imgArrow2 = (ImageView) view.findViewById(R.id.arrow2);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// On tablets the arrow sits to the right of the table with a 10 px gap. On
						// phones it is aligned to the parent's right edge.
						if (AndroidAppUtil.isTablet(activity)) {
							layoutParams.leftMargin = 10;
							layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tableLayoutLP);
						} else {
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

						}
						int temp = tableLayout.getHeight() / 2;
                        // Places the second arrow three quarters of the way down the table. For
                        // example, a height of 400 gives temp 200 and topMargin 100 + 200 = 300.
                        layoutParams.topMargin =  (temp / 2 + temp);
                        imgArrow2.setLayoutParams(layoutParams);
                        imgArrow2.setVisibility(View.VISIBLE);

                        ImageView arrow1 = (ImageView) view.findViewById(R.id.arrow1);
						// Stretches the first arrow to the table's full height. On tablets it is
						// also moved to the table's left with 10 px margins.
						arrow1.setMinimumHeight(tableLayout.getHeight());
						arrow1.setVisibility(View.VISIBLE);
						if (AndroidAppUtil.isTablet(activity)) {
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tableLayoutLP);
							layoutParams.rightMargin = 10;
							layoutParams.topMargin = 10;
							arrow1.setLayoutParams(layoutParams);
						}

					TextView txtViewArrow1 = (TextView) view.findViewById(R.id.txtViewArrow1);
						txtViewArrow1.setText("Get 1 star for every " + RestoAppCache.getAppState(activity).getCurrency() + LoyaltiPointTask.this.result[4]);
						txtViewArrow1.setVisibility(View.VISIBLE);
						TextView txtViewArrow2 = (TextView) view.findViewById(R.id.txtViewArrow2);
						txtViewArrow2.setText("Collect " + LoyaltiPointTask.this.result[3] + " star and Get " + RestoAppCache.getAppState(activity).getCurrency() + LoyaltiPointTask.this.result[5] + " credit");
						txtViewArrow2.setVisibility(View.VISIBLE);
					}
                }, 500);

                TextView txtLblLPMsg = (TextView) view.findViewById(R.id.txtLblLPMsg);
                txtLblLPMsg.setVisibility(View.VISIBLE);
				// Shows the gap to the redeem threshold. For example, 7 available and 10 needed
				// gives "3 points away for free food", while 10 or more gives the redeem message.
				txtLblLPMsg.setText(availablePoint >= minRedeemPoint ? "You can now redeem these points to get free foods." : (minRedeemPoint - availablePoint) + " points away for free food.") ;

            } else {
                // Guests see no points. The scroll view is hidden and a register button takes its
                // place.
                view.findViewById(R.id.popupLotipointScrollView).setVisibility(View.GONE);

                Button btnReg4LoyaltyPoint = (Button) view.findViewById(R.id.btnReg4LoyaltyPoint);
                btnReg4LoyaltyPoint.setBackgroundColor(themeColor);
                btnReg4LoyaltyPoint.setTextColor(headerTxtColor);
                btnReg4LoyaltyPoint.setVisibility(View.VISIBLE);
                btnReg4LoyaltyPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PersonService personService = new PersonService(activity);
                        personService.navigateToRegisterActivity(false);
                    }
                });
            }
            // On an error only the toast appears and the dialog is never shown. Otherwise the
            // dialog is skipped when the activity is finishing, because showing a window on a
            // finishing activity can fail.
            if (!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            } else if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }
}
