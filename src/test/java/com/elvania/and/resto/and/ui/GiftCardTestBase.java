package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.imenu4u.us.sd.spiceclub.R;

/** Helpers of the loyalty, gift card and credit tests: an order placed as the app places it, and views found by text. */
public abstract class GiftCardTestBase extends AppTest {

	/** A carry-out order of two Butter Chicken ($13.95 each), paid at the restaurant, or with the gift card's credit when gcCode is given. */
	protected String[] placeOrder(String gcCode) throws Exception {
		return placeOrder(gcCode, 0);
	}

	/** The order, redeeming the points as BenefitsFragment does ($5 for every 50). */
	protected String[] placeOrder(String gcCode, int points) throws Exception {
		new AppService(context).changeSelectedDeliveryOption("T");
		HashMap<Integer, ArrayList<OrderDetailOptionData>> noOptions = null;
		new OrderDetailService(context).createOrderDetailRecord(new MenuItemService(context).getMenuItemData_app(201, null),
				new ArrayList<>(Arrays.asList(2)), new ArrayList<>(Arrays.asList(13.95f)), new ArrayList<>(Arrays.asList("")), "N",
				new ArrayList<>(Arrays.asList(noOptions)), new ArrayList<>(Arrays.asList("")), "N", false);
		OrderService orders = new OrderService(context);
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		if (points > 0) {
			orders.changeLoyaltyDiscAndConsumedPoints4Order(appOrderId, points / 10f, points);
		}
		OrderData order = orders.getOrderData(appOrderId, null, -1, false, 0);
		if (gcCode != null) {
			// as ApplyCreditOrGCDialogFragment and PaymentFragment do: the card's credit chosen (as much as the bill takes) and applied
			CreditService credits = new CreditService(context);
			Map<Integer, ArrayList<CreditData>> available = credits.getAvailableCreditDebitEntries_sync(gcCode, true).availableCreditMap;
			Map<Integer, CreditData> chosen = new HashMap<>();
			for (ArrayList<CreditData> group : available.values()) {
				if (group.get(0).getCreditComments().contains(gcCode)) {
					chosen.put(group.get(0).getCreditObjectId(), group.get(0));
				}
			}
			assertEquals(1, chosen.size());
			float used = chosen.values().iterator().next().getUsedCredit();
			orders.saveSelectedCredits(credits.getAppliedCreditsMapInString(chosen, available));
			orders.saveAvailableCredits(used);
			credits.applyCredits(order, used);
		}
		String[] result = orders.processOrdersWithServer(order, false);
		assertEquals(Arrays.toString(result), "Y", result[0]);
		return result;
	}

	/**
	 * Runs the next AsyncTasks from the main looper instead of inline, so that their replies come
	 * after the screen's first layout, as a server's reply does: the tab pages of the credit
	 * screens (ViewPager) exist only from then on. For tasks nobody waits for with get().
	 */
	protected static void repliesAfterTheFirstFrame() {
		ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
	}

	/** The views under root whose text is the given one. */
	protected static List<TextView> withText(View root, String text) {
		List<TextView> found = new ArrayList<>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View v, String text, List<TextView> found) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			found.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}

	/** Clicks the view showing the text, or the nearest clickable view holding it. */
	protected void clickText(View root, String text) {
		List<TextView> found = withText(root, text);
		assertEquals("views with text " + text, 1, found.size());
		View v = found.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		assertNotNull(v);
		v.performClick();
		settle();
	}

	/** What a credit list shows: each row's amount and title, e.g. "- $25.00 Order 1001". */
	protected static List<String> creditRows(CreditListFragment list) {
		List<String> rows = new ArrayList<>();
		android.widget.ListView view = list.listviewAvailableCredits;
		android.widget.ListAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				View row = adapter.getView(i, null, view);
				rows.add(text(row, R.id.txtViewAvailableCreditAmt) + " " + text(row, R.id.txtViewCreditShortTitle));
			}
		}
		return rows;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
