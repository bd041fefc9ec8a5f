package com.elvania.and.resto.and.ui;

import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridLayout;

import com.elvania.and.resto.test.AppTest;
import com.imenu4u.us.sd.spiceclub.R;

/**
 * Steps of the checkout as a user takes them: the cart from the menu home, the Finalize steps
 * (tip, benefits, closing deals, payment), a slot of tomorrow (always open in the seed), dialogs.
 */
public abstract class CheckoutFlow extends AppTest {

	protected static final int[] SAMOSA = { 0, 0 }, ROGAN_JOSH = { 1, 1 };

	protected MenuListActivity home;

	/** Carry-out of a $4.99 samosa, logged in, up to the payment step with tomorrow's 5th slot. */
	protected Activity carryOutAtPayment() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		return fin;
	}

	/** Menu home, the order type picked in its first popup, the items {group, child} added; then the cart. */
	protected ReviewOrderActivity cart(int typeButton, int[]... items) {
		start(typeButton);
		for (int[] item : items) {
			add(item[0], item[1]);
		}
		return launch(ReviewOrderActivity.class, null);
	}

	/** The menu home with the order type picked in its first popup. */
	protected void start(int typeButton) {
		home = startMenuHome();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(typeButton)
				.performClick();
		settle();
	}

	/** Taps the menu item (child of the category group) and adds it on the Add2Order screen. */
	protected void add(int group, int child) {
		ExpandableListView list = home.findViewById(R.id.listViewMenuItem);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.collapseGroup(g);
		}
		list.expandGroup(group);
		settle();
		list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
				group + 1 + child, 0);
		settle();
		follow(home).findViewById(R.id.btnAddToOrder).performClick();
		settle();
	}

	/** Review's Place Order: the activity it opens (Finalize, or the delivery address for a delivery). */
	protected Activity placeOrder(ReviewOrderActivity review) {
		review.findViewById(R.id.btnPlaceOrder).performClick();
		settle();
		return follow(review);
	}

	/** Fills the new delivery address form and saves it. */
	protected void address(Activity a, String line1, String city, String pin) {
		type(a, R.id.editTxtAddressLine1, line1);
		type(a, R.id.editTxtAddressCity, city);
		type(a, R.id.editTxtAddressState, "CA");
		type(a, R.id.editTxtAddressPIN, pin);
		type(a, R.id.editTxtPersonContactNo, "6195550177");
		click(a, R.id.btnSaveAddress);
	}

	/** Continue on the tip and on the benefits step. */
	protected void toPayment(Activity fin) {
		click(fin, R.id.btnContinueOnTip);
		click(fin, R.id.btnContinueOnCoupon);
	}

	/** The slot with this index on tomorrow's grid, then Continue. */
	protected long pickSlotTomorrow(Activity fin, int index) {
		click(fin, R.id.btnNextDate);
		GridLayout grid = fin.findViewById(R.id.grideview);
		View slot = ((ViewGroup) grid.getChildAt(index / 3)).getChildAt(index % 3);
		slot.performClick();
		settle();
		long time = ((Calendar) slot.getTag()).getTimeInMillis();
		click(fin, R.id.btnTimeContinue);
		return time;
	}

	/** Shows the payment options, picks paying at the restaurant and confirms. */
	protected void payAtRestaurant(Activity fin) {
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionPayatRest);
		click(fin, R.id.btnPayAtRestaurant);
		answerDialog(R.id.btnPositive);
	}

	/** Fills the card form and pays. */
	protected void payByCard(Activity fin, String name, String number, String expiry, String cvc) {
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionCreditCard);
		type(fin, R.id.editTxtName, name);
		type(fin, R.id.editTxtCardNumber, number);
		type(fin, R.id.editTxtExpiryDate, expiry);
		type(fin, R.id.editTxtCVC, cvc);
		click(fin, R.id.btnPayNow);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
