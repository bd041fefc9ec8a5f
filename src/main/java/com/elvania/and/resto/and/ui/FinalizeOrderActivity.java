/*
 * Runs a three-step order review screen (tip, benefits, payment) by keeping one fragment at a time
 * in R.id.fragmentContainer, with the step in currentAction and the live fragment in
 * currentFragment. The step radio buttons do not swap fragments themselves: they call the current
 * fragment's continueClick with the target step. onClickOfContinue, which this activity receives
 * as OnClickOfContinueListener, restyles the buttons and loads the step. Reaching payment first
 * shows a close-order deals dialog, whose result either revalidates the order in
 * ValidateOrderAfterClosedDealTask or goes straight to payment. Back, up and gift-card prompts
 * share one alert callback, and currentDialogAction records which of them the answer belongs to.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

public class FinalizeOrderActivity extends AppCompatActivity implements  RestoCustomListener, OnClickOfContinueListener,
ApplyCreditOrGCDialogFragment.CreditApplyListener, GiftCardCodeDialogFragment.GiftcardCodeReceiver,
CloseOrderDealsDialogFragment.CloseOrderDealDialogClosed {
	
	/**
	 * Step counter in the toolbar. It is only set in onCreateOptionsMenu, so it is null until the
	 * menu is built, yet onClickOfContinue and navigate2PaymentAfterClosedDeal write to it.
	 */
	TextView txtViewSteps;
	/**
	 * Step currently shown. The radio handlers compare against it to ignore clicks on the active
	 * step, and onCreateOptionsMenu derives the counter text from it.
	 */
	Action currentAction;
	/**
	 * Typed as Object, so every use checks instanceof against the three fragment types before
	 * casting.
	 */
	Object currentFragment;
	RadioButton radioBtnTip, radioBtnDiscounts, radioBtnPayment;
    /**
     * Order in progress. It is loaded in onCreate and reloaded after a confirmed exit or an
     * applied deal, and the background task reads its closed-deal messages.
     */
    OrderData orderData;
    String currency;
    int themeColor, headerTxtColor, alterThemeColor;
    /**
     * Codes stored in currentDialogAction; 0 means no pending dialog action.
     */
    private final static int DIALOG_ACTION_BackKeyPress = 1;
    private final static int DIALOG_ACTION_HomeButtonClicked = 2;
    private final static int DIALOG_ACTION_AttachGiftCard = 3;
    
    /**
     * Set just before an alert is shown and read in onDialogButtonClicked to decide what Yes/No or
     * OK means, then reset to 0.
     */
    int currentDialogAction = 0;
    /**
     * Holds the scanned gift card code while the attach prompt is open, so onDialogButtonClicked
     * can pass it on.
     */
    String gcCode;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalizeorder);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Review Order");
		// Theme colours come from app configuration only outside the master app.
		if (!AndroidAppUtil.isMasterApp()) {
			toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(FinalizeOrderActivity.this, "APP_CUST_THEME_COLOR"));
			toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(FinalizeOrderActivity.this, "APP_CUST_HEADER_TEXT_COLOR"));
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        OrderService orderService = new OrderService(this);
        // Loads the order whose id the app cache marks as in progress.
        orderData = orderService.getOrderData(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
        currency = RestoAppCache.getAppState(this).getCurrency();
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(FinalizeOrderActivity.this, "APP_CUST_HEADER_TEXT_COLOR");
		themeColor = AppCustomizationUtil.getAppConfigMapValue(FinalizeOrderActivity.this, "APP_CUST_THEME_COLOR");
		alterThemeColor = AppCustomizationUtil.getAppConfigMapValue(FinalizeOrderActivity.this, "APP_CUST_THEME_COLOR_ALT");
		radioBtnTip = (RadioButton) findViewById(R.id.txtViewAddTip);
		radioBtnTip.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View view) {
        		// A click on the step already shown does nothing. From another step, the current
        		// fragment's continueClick is asked to move to TIP.
        		if (currentAction != Action.TIP) {
		    		if (currentFragment instanceof BenefitsFragment) {
		    			// Re-checking the current step's button undoes the toggle the click
		    			// caused, so the visible selection only changes once onClickOfContinue
		    			// runs.
		    			radioBtnDiscounts.setChecked(true);
		    			((BenefitsFragment)currentFragment).continueClick(Action.TIP);
		    		} else if (currentFragment instanceof PaymentFragment) {
			    		radioBtnPayment.setChecked(true);
		    			((PaymentFragment)currentFragment).continueClick(Action.TIP);
		    		}
        		}
        	}
        });

		radioBtnDiscounts = (RadioButton) findViewById(R.id.txtViewAddBenefit);
		radioBtnDiscounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
        		if (currentAction != Action.BENEFIT) {
		    		if (currentFragment instanceof TipFragment) {
			    		radioBtnTip.setChecked(true);
		    			((TipFragment)currentFragment).continueClick(Action.BENEFIT);
		    		} else if (currentFragment instanceof PaymentFragment) {
			    		radioBtnPayment.setChecked(true);
		    			((PaymentFragment)currentFragment).continueClick(Action.BENEFIT);
		    		}
        		}
        	}
        });
		
		radioBtnPayment = (RadioButton) findViewById(R.id.txtViewPayment);
		radioBtnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
        		if (currentAction != Action.PAYMENT) {
		    		if (currentFragment instanceof TipFragment) {
		    			radioBtnTip.setChecked(true);
		    			((TipFragment)currentFragment).continueClick(Action.PAYMENT);
		    		} else if (currentFragment instanceof BenefitsFragment) {
			    		radioBtnDiscounts.setChecked(true);
		    			((BenefitsFragment)currentFragment).continueClick(Action.PAYMENT);
		    		}
        		}
        	}
        });
		
        // On a fresh start the tip step is added. After recreation the fragment manager has
        // already restored the container, so only the fields are rebuilt from it; anything other
        // than payment or benefits, including null, counts as TIP.
        if (savedInstanceState == null) {
        	loadTipFragment(false);
        } else {
        	currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        	if (currentFragment instanceof PaymentFragment) {
        		currentAction = Action.PAYMENT;
        	} else if (currentFragment instanceof BenefitsFragment) {
        		currentAction = Action.BENEFIT;
        	} else {
        		currentAction = Action.TIP;
        	}
        }
    }

    /**
     * replace is false only on first creation, when the container is empty. Later visits to TIP
     * replace whichever step is showing.
     */
    private void loadTipFragment(boolean replace) {
    	AndroidAppUtil.hideKeyboard(this);
    	this.currentAction = Action.TIP;
		TipFragment tipFragment = new TipFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        // The new step slides in from the bottom; 0 means no exit animation for the outgoing
        // fragment.
        fragmentTransaction.setCustomAnimations(
                android.support.design.R.anim.abc_slide_in_bottom, 0
        );
        
        if (!replace) {
			fragmentTransaction.add(R.id.fragmentContainer, tipFragment).commit();
        } else {
			fragmentTransaction.replace(R.id.fragmentContainer, tipFragment).commit();
        }
		// currentFragment is set at once, even though commit only schedules the transaction.
		this.currentFragment = tipFragment;
	}

	private void loadBenefitFragment() {
    	AndroidAppUtil.hideKeyboard(this);
    	this.currentAction = Action.BENEFIT;
		BenefitsFragment benefitsFragment = new BenefitsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        fragmentTransaction.setCustomAnimations(
                android.support.design.R.anim.abc_slide_in_bottom, 0
        );
		
		fragmentTransaction.replace(R.id.fragmentContainer, benefitsFragment).commit();
		this.currentFragment = benefitsFragment;
	}

	private void loadPaymentFragment() {
    	AndroidAppUtil.hideKeyboard(this);
    	this.currentAction = Action.PAYMENT;
		PaymentFragment paymentFragment = new PaymentFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        fragmentTransaction.setCustomAnimations(
                android.support.design.R.anim.abc_slide_in_bottom, 0
        );
		
		// Unlike the other steps, this uses commitAllowingStateLoss. It therefore does not throw
		// if it runs after the state is saved, as can happen when reached from the task's
		// onPostExecute, but the change may be lost on restore.
		fragmentTransaction.replace(R.id.fragmentContainer, paymentFragment).commitAllowingStateLoss();
		this.currentFragment = paymentFragment;
	}


	/**
	 * The following listener methods are required by RestoCustomListener and do nothing here.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
    }


    @Override
	public void onDateTimeSelected(long dateTime) {
    }

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
    }


	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
    }
	
	/**
	 * Single callback for every CommonAlertDialog this activity shows; currentDialogAction selects
	 * the meaning of isOk.
	 */
	@Override
	public void onDialogButtonClicked(boolean isOk) {
        if (currentDialogAction == DIALOG_ACTION_BackKeyPress ||
                currentDialogAction == DIALOG_ACTION_HomeButtonClicked ) {
            // Confirmed exit: the order is reloaded, then available credits and the order's
            // applied credits are set to 0. If the order carries a server order id (greater than
            // 0), the id is cleared and the order info is reset before leaving.
            if (isOk) {
                OrderService orderService = new OrderService(this);
                orderData = orderService.getOrderData(orderData.getAppOrderId(), null, -1, false, 0);

                //reset credit data in app
                orderService = new OrderService(getApplicationContext());
                orderService.saveAvailableCredits(0.0f);

                //reset credit data in order vo also
                CreditService creditService = new CreditService(this);
                creditService.applyCredits(orderData, 0.0f);

                if (orderData.getOrderId() > 0) {
                    orderData.setOrderId(0);
                    new OrderService(this).resetOrderInfo(orderData, true);
                }

                if (currentDialogAction == DIALOG_ACTION_BackKeyPress) {
                    // Calls super to really go back, because this class's onBackPressed would only
                    // show the dialog again.
                    super.onBackPressed();
                } else {
                    //navigate up to main screen
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    upIntent.putExtra("isSyncData", true);
                    NavUtils.navigateUpTo(this, upIntent);
                }
            }
        } else if (currentDialogAction == DIALOG_ACTION_AttachGiftCard) {
            ((PaymentFragment)this.currentFragment).onGetGiftCardCode(gcCode, isOk);
        }
        // Reset so a later dialog answer, such as the OK on a coupon message, is not taken as an
        // exit or gift card confirmation.
        currentDialogAction = 0;
    }


	@Override
	public void onPaymentCompleted(boolean paymentCompleted, String paymentInfo) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.finalizeorder, menu);
        
        View view = getLayoutInflater().inflate(R.layout.actionview_finalizeorder, null);
        txtViewSteps = (TextView) view.findViewById(R.id.txtViewSteps);
        // The counter text is white in the master app, and the configured header colour otherwise.
        txtViewSteps.setTextColor(AndroidAppUtil.isMasterApp() ? 0xFFFFFFFF : AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));
        // Maps the current step to the counter text, e.g. after rotation on the payment step it
        // shows "3/3"; a null currentAction gives "1/3".
        txtViewSteps.setText(currentAction == Action.PAYMENT ? "3/3" : (currentAction == Action.BENEFIT ? "2/3" : "1/3"));
        MenuItem menuItem1 = menu.findItem(R.id.menu_steps);
        MenuItemCompat.setActionView(menuItem1, view);
	    
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The parameter shadows the field; the field is updated by the load methods. PAYMENT does not
	 * load anything here: it opens the deals dialog, and payment follows from
	 * onCloseOrderDealDialogClosed.
	 */
	@Override
	public void onClickOfContinue(Action currentAction) {
		switch (currentAction) {
		case TIP:
			txtViewSteps.setText("1/3");
       		radioBtnPayment.setTypeface(null, Typeface.NORMAL);
       		radioBtnDiscounts.setTypeface(null, Typeface.NORMAL);
       		radioBtnTip.setTypeface(null, Typeface.BOLD);
       		radioBtnTip.setChecked(true);
			// Passing true replaces the step currently in the container instead of adding a second
			// fragment.
			loadTipFragment(true);
			break;
		case BENEFIT:
			txtViewSteps.setText("2/3");
       		radioBtnTip.setTypeface(null, Typeface.NORMAL);
       		radioBtnPayment.setTypeface(null, Typeface.NORMAL);
       		radioBtnDiscounts.setTypeface(null, Typeface.BOLD);
       		radioBtnDiscounts.setChecked(true);
			loadBenefitFragment();
			break;
		case PAYMENT:
			showAddonMenuDialog();
			break;
		}
	}

	/**
	 * Does not call super; leaving only happens in onDialogButtonClicked after Yes.
	 */
	@Override
	public void onBackPressed() {
        currentDialogAction = DIALOG_ACTION_BackKeyPress;
		CommonAlertDialog dialogFragment = new CommonAlertDialog(this);
		dialogFragment.showDialog(this, "Do you want to go back to review order?", "Yes", "No");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
        switch (item.getItemId()) {
	        case android.R.id.home:
                // Same prompt as the back key, but the code makes a confirmed answer navigate up
                // instead of back.
                currentDialogAction = DIALOG_ACTION_HomeButtonClicked;
                CommonAlertDialog dialogFragment = new CommonAlertDialog(this);
                dialogFragment.showDialog(this, "Do you want to go back to review order?", "Yes", "No");
	            result = true;
	        break;
	        
	        default: result = super.onOptionsItemSelected(item);break;
        }
		return result;
	}
	
	@Override
	public void onApplyCredit(String creditDetail, float appliedCreditAmt) {
		// Credit results are only forwarded while the payment step is showing; otherwise they are
		// dropped.
		if (currentFragment instanceof PaymentFragment) {
			((PaymentFragment)currentFragment).onApplyCredit(creditDetail, appliedCreditAmt);
		}
	}
	
	@Override
	public void onShowApplyGiftCardDialog() {
		if (currentFragment instanceof PaymentFragment) {
			((PaymentFragment)currentFragment).showGiftCardDialog();
		}
	}
	
	@Override
	public void onGiftcardCodeRead(String gcCode) {
		// Codes arriving when payment is not the current step are ignored.
		if (currentFragment instanceof PaymentFragment) {
            this.gcCode = gcCode;
            // 1 = user is logged in
            if (AndroidAppUtil.getUserLogInStatus(this) == 1) {
                // A logged-in user is asked whether to attach the card; the answer reaches the
                // payment fragment through onDialogButtonClicked.
                currentDialogAction = DIALOG_ACTION_AttachGiftCard;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, false, true, true);
                commonAlertDialog.showDialog(this, getString(R.string.lblAttachGCMsg), "Yes", "No");
            } else {
                ((PaymentFragment) currentFragment).onGetGiftCardCode(gcCode, false);
            }
		}
	}
	
    public  void showAddonMenuDialog() {
        CloseOrderDealsDialogFragment dialogFragment = new CloseOrderDealsDialogFragment();
        // The dialog is shown with an empty tag.
        dialogFragment.show(getSupportFragmentManager(), "");
    }
    
	@Override
	public void onCloseOrderDealDialogClosed(boolean dealApplied) {
		// With a deal applied, the order is reloaded from storage so the task validates the
		// current order rather than the copy loaded earlier.
		if (dealApplied) {
	        OrderService orderService = new OrderService(this);
	        orderData = orderService.getOrderData(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
			new ValidateOrderAfterClosedDealTask(this).execute();
		} else {
			navigate2PaymentAfterClosedDeal();
		}
	}

	/**
	 * Same button styling as the TIP and BENEFIT cases of onClickOfContinue, applied to the
	 * payment button before loading it.
	 */
	private void navigate2PaymentAfterClosedDeal() {
		txtViewSteps.setText("3/3");
   		radioBtnDiscounts.setTypeface(null, Typeface.NORMAL);
   		radioBtnTip.setTypeface(null, Typeface.NORMAL);
   		radioBtnPayment.setTypeface(null, Typeface.BOLD);
   		radioBtnPayment.setChecked(true);
		loadPaymentFragment();
	}

	//-------------------------------------------------------------------------------------------------------------
    // ASYNC TASK - ValidateOrderAfterClosedDealTask
    //-------------------------------------------------------------------------------------------------------------
    public class ValidateOrderAfterClosedDealTask  extends RestoCommonTask {
        public ValidateOrderAfterClosedDealTask(Activity actContext) {
            super(actContext, false);
        }
        
        @Override
        protected Void doInBackground( Void... params ) {
    		//validate orderdata after closed deal
    		OrderDetailService orderDetService = new OrderDetailService(appContext);
    		// onPostExecute reads the validation messages from this same orderData object.
    		orderDetService.validateOrderAfterClosedDeal(orderData);
            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            super.onPostExecute(result);
            // The address message wins over the coupon message; only when both are blank does the
            // flow continue to payment.
            if (!AndroidAppUtil.isBlank(orderData.getClosedDeal_DelAddressValMsg())) {
                // Reuses the back-key code, so pressing OK on the address message resets credits
                // and the order and leaves the screen.
                currentDialogAction = DIALOG_ACTION_BackKeyPress;
    			CommonAlertDialog dialogFragment = new CommonAlertDialog(FinalizeOrderActivity.this);
    			dialogFragment.showDialog(FinalizeOrderActivity.this, orderData.getClosedDeal_DelAddressValMsg(), "OK", null);
            } else if (!AndroidAppUtil.isBlank(orderData.getClosedDeal_CouponValMsg())) {
                // The coupon message leaves the user on the current step, and OK does nothing
                // beyond clearing the code; the benefits fragment reloads the order to show the
                // change.
                currentDialogAction = 0;
    			CommonAlertDialog dialogFragment = new CommonAlertDialog(FinalizeOrderActivity.this);
    			dialogFragment.showDialog(FinalizeOrderActivity.this, orderData.getClosedDeal_CouponValMsg(), "OK", null);
    			if (currentFragment instanceof BenefitsFragment) {
    				((BenefitsFragment)currentFragment).reloadOrderDataObj();
    			}
            } else {
            	navigate2PaymentAfterClosedDeal();
            }
        }
    }
}
