/*
 * Tests what a customer sees of past orders: the My Orders and favourites lists, the review of one
 * order, deleting, cancelling, reordering, private notes and comments shared with the restaurant.
 * The static helpers build orders the way the checkout does: cart adds one item to the carry-out
 * order in progress, place sends that order to the server, and placeOrder runs both. byCard and
 * option prepare payment and option data for them. texts and row read list rows by building them
 * from the adapter, so rows off screen are read as well. Several tests log in a second time so the
 * history comes from the server and not from local orders.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.imenu4u.us.sd.spiceclub.R;

/** Order history and statuses, a past order, favourites and reorder, notes, comments. */
public class OrderHistoryTest extends AppTest {

	/**
	 * Places a carry-out order of one item paid at the restaurant, as the checkout does: the item
	 * goes into the order in progress (OrderDetailService, as Add2OrderFragment), which is then
	 * sent with OrderService.processOrdersWithServer (as PaymentFragment). Returns the placed order.
	 */
	public static OrderData placeOrder(Context c, int menuId, int qty, OrderDetailOptionData... options) throws Exception {
		// Returns the order as reread after placing, so it carries the ids the server gave it.
		return place(c, cart(c, menuId, qty, options));
	}

	/** Adds an item to the carry-out order in progress, as Add2OrderFragment does; returns that order. */
	static OrderData cart(Context c, int menuId, int qty, OrderDetailOptionData... options) {
		OrderService orders = new OrderService(c);
		// The order is made a carry-out ("T") before its time is saved; the time comes from
		// getValidExpDelTime4Order for that option.
		new AppService(c).changeSelectedDeliveryOption("T");
		long now = System.currentTimeMillis();
		orders.saveOrderInfo(orders.getValidExpDelTime4Order("T", now, true), now, "Y", false);
		// The item comes from the app's synced menu, so its price1 is the price currently known to
		// the app.
		MenuItemData item = new MenuItemService(c).getMenuItemData_app(menuId, null);
		// Each list holds one entry for a single line of the item; Arrays.asList is fixed-size, so
		// each is copied into an ArrayList.
		new OrderDetailService(c).createOrderDetailRecord(item, new ArrayList<>(Arrays.asList(qty)),
				new ArrayList<>(Arrays.asList(item.getPrice1())), new ArrayList<>(Arrays.asList("")), "N",
				new ArrayList<>(Arrays.asList(optionMap(options))), new ArrayList<>(Arrays.asList("")), "N", false);
		// The order is reread by the in-progress id from the app state, which the added line
		// belongs to.
		return orders.getOrderData(RestoAppCache.getAppState(c).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
	}

	/** Sends the order in progress to the stand-in, as PaymentFragment does; returns the placed order. */
	static OrderData place(Context c, OrderData order) throws Exception {
		OrderService orders = new OrderService(c);
		// The first element of the reply is "Y" when the server accepted the order; any other
		// value fails the test here.
		assertEquals("Y", orders.processOrdersWithServer(order, false)[0]);
		return orders.getOrderData(order.getAppOrderId(), null, -1, false, 0);
	}

	/**
	 * Builds one chosen option: the option's id, the choice's name and its extra price.
	 */
	static OrderDetailOptionData option(int optionId, String choice, float price) {
		OrderDetailOptionData option = new OrderDetailOptionData();
		option.setMenuOptionId(optionId);
		option.setMenuOption(choice);
		option.setPrice(price);
		return option;
	}

	/** The chosen options by option id, as MenuItemOptionListBaseAdapter.getSelectedOptionMap gives them. */
	private static HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap(OrderDetailOptionData... options) {
		HashMap<Integer, ArrayList<OrderDetailOptionData>> map = new HashMap<>();
		for (OrderDetailOptionData o : options) {
			// Choices that share an option id are grouped into one list, so two choices of option
			// 3 give one key holding both.
			map.computeIfAbsent(o.getMenuOptionId(), k -> new ArrayList<>()).add(o);
		}
		return map;
	}

	/** The texts of a view id in every row of a list, as its adapter draws them. */
	static List<String> texts(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with headers or footers wraps its adapter; unwrapping keeps positions on the
		// data rows only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built anew from the adapter, so every row is read, including rows not
			// laid out.
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void myOrdersListsTheHistoryWithStatusesAndRefreshesThem() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData first = placeOrder(context, 101, 2);
		placeOrder(context, 401, 1);
		// The second login drops the local orders, so the two rows below come from the server's
		// history.
		loginSeededCustomer(); // a new login forgets the local orders: the history comes from the stand-in
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		ListView list = orders.findViewById(R.id.listViewMyOrders);
		assertEquals(Arrays.asList("Order Placed", "Order Placed"), texts(list, R.id.txtViewOrderStatus));

		// Status ORD on the server shows as "Order Ready" once My Orders is opened again.
		server.setOrderStatus(first.getOrderId(), "ORD");
		orders = launch(MyOrdersActivity.class, null);
		list = orders.findViewById(R.id.listViewMyOrders);
		List<String> statuses = texts(list, R.id.txtViewOrderStatus);
		// The rows have no fixed order, so the statuses are sorted before comparing.
		statuses.sort(null);
		assertEquals(Arrays.asList("Order Placed", "Order Ready"), statuses);
	}

	/** The popup window shown last. */
	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** My Orders, and the past order of its first row opened in ReviewOrderActivity. */
	ReviewOrderActivity openFirstOrder() {
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		// Clicks the first row and returns the activity the click started; which order sits first
		// depends on the list's order.
		shadowOf((ListView) orders.findViewById(R.id.listViewMyOrders)).performItemClick(0);
		return (ReviewOrderActivity) follow(orders);
	}

	@Test
	public void aPastOrderShowsItsLinesFetchedFromTheStandIn() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// One Butter Chicken line, quantity 2, with Garlic Naan at $2.50.
		OrderData placed = placeOrder(context, 201, 2, option(3, "Garlic Naan", 2.5f));
		loginSeededCustomer();
		ReviewOrderActivity review = openFirstOrder();
		assertEquals("Order Id-" + placed.getDisplayOrderId(), review.getSupportActionBar().getTitle().toString());
		ListView lines = review.findViewById(R.id.listViewOrderDetailList);
		assertEquals(Arrays.asList("Butter Chicken"), texts(lines, R.id.txtViewItemName));
		// $32.90 is 2 × (13.95 + 2.50), the item's price plus the option, times the quantity.
		assertEquals(Arrays.asList("$32.90"), texts(lines, R.id.txtViewItemTotalPrice));
		assertEquals("Total: $35.53", ((TextView) review.findViewById(R.id.txtViewTotalBill)).getText().toString());
		// A placed order can be deleted from the history but not placed again.
		assertEquals(View.VISIBLE, review.findViewById(R.id.btnDeleteOrder).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.btnPlaceOrder).getVisibility());

		// a placed order is cancelled by the restaurant only: the app offers to call it
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:6195550100"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
		// The dial intent is registered with the package manager so it resolves to an activity.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		review.findViewById(R.id.btnCancelOrder).performClick();
		assertEquals(context.getString(R.string.msgOrderMsg), dialogText());
		answerDialog(R.id.btnPositive);
		// filterEquals compares action, data, type, class and categories, so the dial intent must
		// carry the same tel: number.
		assertTrue(dial.filterEquals(shadowOf(review).getNextStartedActivity()));
	}

	@Test
	public void anOrderDeletedFromHistoryIsGoneHereAndAtTheStandIn() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData kept = placeOrder(context, 101, 1);
		placeOrder(context, 401, 2);
		ReviewOrderActivity review = openFirstOrder();
		// The order opened is found from the appOrderId extra of the review screen's intent; its
		// server id is what the checks use.
		int deleted = new OrderService(context).getOrderData(review.getIntent().getIntExtra("appOrderId", 0), null, -1, false, 0).getOrderId();
		review.findViewById(R.id.btnDeleteOrder).performClick();
		answerDialog(R.id.btnPositive);
		assertEquals("Order removed successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(review.isFinishing());
		assertEquals("Y", server.order(deleted).get("deleted"));
		// The third argument looks the order up by its server id; after a delete it is gone
		// locally.
		assertNull(new OrderService(context).getOrderData(0, null, deleted, false, 0));

		loginSeededCustomer(); // the history from the stand-in leaves the deleted order out
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		assertEquals(1, ((ListView) orders.findViewById(R.id.listViewMyOrders)).getAdapter().getCount());
		// The order not deleted is still found by its server id after the history is reloaded.
		assertNotNull(new OrderService(context).getOrderData(0, null, kept.getOrderId(), false, 0));
	}

	@Test
	public void aFavouriteOrderIsReorderedIntoANewCartAtTodaysPrices() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData placed = placeOrder(context, 201, 1, option(3, "Garlic Naan", 2.5f));
		ReviewOrderActivity review = openFirstOrder();
		review.findViewById(R.id.btnChangeFavouriteOrder).performClick();
		settle();
		Dialog mark = ShadowDialog.getLatestDialog();
		((EditText) mark.findViewById(R.id.editTxtFavouriteOrderTag)).setText(" ");
		mark.findViewById(R.id.btnSaveMarkFavouriteOrder).performClick();
		settle();
		assertEquals(context.getString(R.string.msgEnterFavouriteOrderTag), ShadowToast.getTextOfLatestToast());
		((EditText) mark.findViewById(R.id.editTxtFavouriteOrderTag)).setText("Friday curry");
		mark.findViewById(R.id.btnSaveMarkFavouriteOrder).performClick();
		settle();
		assertEquals(context.getString(R.string.msgOrderMarkedFavouriteSuccess), ShadowToast.getTextOfLatestToast());
		// Marking is saved on the server as the favourite flag and the tag.
		assertEquals("Y", server.order(placed.getOrderId()).get("favourite"));
		assertEquals("Friday curry", server.order(placed.getOrderId()).get("favouriteTag"));

		// the restaurant changes its prices; the app's next start syncs the menu
		server.setField("item", 201, "price1", "14.5");
		// The option's choices are set as name=price pairs; Garlic Naan goes from $2.50 to $3.
		server.setField("option", 3, "choices", "Garlic Naan=3, Basmati Rice=3, Raita=1.75");
		// Starting the app again syncs the menu with the new prices.
		startMenuHome();
		FavouriteOrdersActivity favourites = launch(FavouriteOrdersActivity.class, null);
		ListView list = favourites.findViewById(R.id.listViewMyOrders);
		assertEquals(Arrays.asList("Friday curry"), texts(list, R.id.txtViewFavOrderTag));
		shadowOf(list).performItemClick(0);
		review = (ReviewOrderActivity) follow(favourites);
		review.findViewById(R.id.btnReOrder).performClick();
		settle();
		// The reorder is confirmed, then the new cart opens in a review screen.
		answerDialog(R.id.btnPositive);
		ReviewOrderActivity cart = (ReviewOrderActivity) follow(review);
		int oip = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		// The reorder is a new order in progress, not the favourite itself.
		assertTrue(oip > 0 && oip != placed.getAppOrderId());
		assertEquals(oip, cart.getIntent().getIntExtra("appOrderId", 0));
		assertEquals("Please note that Menu has been changed after you marked it favorite. Please review the Menu and Modifiable Options before placing order.",
				dialogText());
		// $17.50 is the new item price plus the new option price: 14.50 + 3.00, quantity 1.
		assertEquals(Arrays.asList("$17.50"), texts((ListView) cart.findViewById(R.id.listViewOrderDetailList), R.id.txtViewItemTotalPrice));
		OrderData reorder = new OrderService(context).getOrderData(oip, null, -1, false, 0);
		// The reorder is still an order in progress (OIP), and the reorder flag is set.
		assertEquals("OIP", reorder.getOrderStatus());
		assertEquals(17.5f, reorder.getTotalAmount(), 0.001f);
		assertEquals("Y", new OrderService(context).getReorderFlag());
	}

	@Test
	public void theNotePopupKeepsAPrivateNoteOnAnOrder() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData placed = placeOrder(context, 101, 1);
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		ListView list = orders.findViewById(R.id.listViewMyOrders);
		// The row is built from the adapter and its note area clicked, which opens the note popup.
		list.getAdapter().getView(0, null, list).findViewById(R.id.layoutNote).performClick();
		View popup = popup().getContentView();
		((EditText) popup.findViewById(R.id.editTxtNote)).setText("Pick up at the side door");
		popup.findViewById(R.id.img_EditNote).performClick();
		// Saving closes the popup and keeps the note locally under the order's app id.
		assertFalse(popup().isShowing());
		assertEquals("Pick up at the side door", new OrderService(context).getUserNote(placed.getAppOrderId()));

		// Opening the popup again shows the saved note in its field.
		list.getAdapter().getView(0, null, list).findViewById(R.id.layoutNote).performClick();
		popup = popup().getContentView();
		assertEquals("Pick up at the side door", ((EditText) popup.findViewById(R.id.editTxtNote)).getText().toString());
		popup.findViewById(R.id.img_DeleteNote).performClick();
		answerDialog(R.id.btnPositive);
		// Deleting and confirming clears the note.
		assertEquals("", new OrderService(context).getUserNote(placed.getAppOrderId()));
	}

	@Test
	public void commentsOnAnOrderArePostedEditedDeletedAndTheRestaurantsRepliesRead() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData placed = placeOrder(context, 101, 1);
		// A reply from the restaurant exists before the comments screen opens, so the screen
		// starts with it.
		server.addOrderReply(placed.getOrderId(), "We have started on your order");
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		ListView rows = orders.findViewById(R.id.listViewMyOrders);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.layoutCommunication).performClick();
		OrderCommentActivity comments = (OrderCommentActivity) follow(orders);
		ListView list = comments.findViewById(R.id.listViewOrderComment);
		assertEquals(Arrays.asList("We have started on your order"), texts(list, R.id.txtViewOrderComment));
		// Replies from the restaurant are labelled with the manager's name.
		assertEquals(Arrays.asList("Restaurant Manager: "), texts(list, R.id.txtViewUserName));

		EditText text = comments.findViewById(R.id.editTxtComment);
		// The post button has no id used here; it is the second child of the comment field's
		// parent.
		View post = ((ViewGroup) text.getParent()).getChildAt(1);
		post.performClick();
		settle();
		assertEquals("Please enter the comment", ShadowToast.getTextOfLatestToast());
		// An empty comment is refused without reaching the server, which still has only the reply.
		assertEquals(1, server.rows("comment").size());
		text.setText("Extra spicy please");
		post.performClick();
		settle();
		assertEquals("Comment posted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("We have started on your order", "Extra spicy please"), texts(list, R.id.txtViewOrderComment));
		Map<String, String> mine = server.rows("comment").get(1);
		// The customer's comment is the second server row, sent from "CS".
		assertEquals("CS", mine.get("from"));
		assertEquals("Extra spicy please", mine.get("comments"));

		PopupWindow shown = popup();
		shadowOf(list).performItemClick(0); // the restaurant's replies can not be edited
		// Clicking the restaurant's reply opens no popup, so the latest popup is still the one
		// from before.
		assertSame(shown, popup());
		shadowOf(list).performItemClick(1);
		View popup = popup().getContentView();
		((EditText) popup.findViewById(R.id.editTextComment)).setText("");
		popup.findViewById(R.id.btnUpdateComment).performClick();
		settle();
		assertEquals("Please enter the comment", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.editTextComment)).setText("Extra spicy, no nuts");
		popup.findViewById(R.id.btnUpdateComment).performClick();
		settle();
		assertEquals("Comment updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Extra spicy, no nuts", server.rows("comment").get(1).get("comments"));
		// The edit reaches both the server and the local comment list.
		assertEquals("Extra spicy, no nuts", new OrderCommentService(context).getOrderCommentList(placed.getOrderId()).get(1).getComments());

		shadowOf(list).performItemClick(1);
		popup().getContentView().findViewById(R.id.btnDeleteComment).performClick();
		settle();
		assertEquals("Comment removed successfully", ShadowToast.getTextOfLatestToast());
		// Deleting marks the server row with status "D"; the local list and the screen drop it.
		assertEquals("D", server.rows("comment").get(1).get("status"));
		assertEquals(Arrays.asList("We have started on your order"), texts(list, R.id.txtViewOrderComment));
		assertEquals(1, new OrderCommentService(context).getOrderCommentList(placed.getOrderId()).size());

		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		server.addOrderReply(placed.getOrderId(), "Your order is ready");
		// The screen is launched again with the same intent, so it opens this order's comments and
		// loads the new reply.
		list = launch(OrderCommentActivity.class, comments.getIntent()).findViewById(R.id.listViewOrderComment);
		assertEquals(Arrays.asList("We have started on your order", "Your order is ready"), texts(list, R.id.txtViewOrderComment));
	}

	/** The row My Orders draws for an order. */
	static View row(ListView list, int appOrderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((OrderData) list.getAdapter().getItem(i)).getAppOrderId() == appOrderId) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row for order " + appOrderId);
	}

	/**
	 * Reads the text of one view in a row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A card payment as PaymentFragment puts it on the order (the AUTHN processor gets the card fields). */
	static OrderData byCard(OrderData order, int expYear) {
		order.setCardNumber("4111111111111111");
		order.setExpMonth(12);
		order.setExpYear(expYear);
		order.setCvc("123");
		order.setCardType("visa");
		order.setCustomerFName("Demo");
		order.setCustomerLName("Customer");
		order.setReceiptEmail("demo@spicegarden.example");
		return order;
	}

	@Test
	public void myOrdersShowsTheCartFirstThenEachOrdersStatusPaymentAndTimeLeft() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData paid = place(context, byCard(cart(context, 101, 1), 2099));
		// The declined card leaves the order with status NP.
		OrderData declined = place(context, byCard(cart(context, 401, 1), 2001));
		OrderData inCart = cart(context, 402, 1);
		assertEquals("NP", declined.getOrderStatus());
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		ListView list = orders.findViewById(R.id.listViewMyOrders);
		// The order still in the cart is the first row.
		assertEquals(inCart.getAppOrderId(), ((OrderData) list.getAdapter().getItem(0)).getAppOrderId());
		assertEquals("Order not Placed", text(row(list, inCart.getAppOrderId()), R.id.txtViewOrderStatus));
		assertEquals("Order Placed\nPayment Successful", text(row(list, paid.getAppOrderId()), R.id.txtViewOrderStatus));
		// A paid order that is still open shows the minutes left instead of its date.
		assertTrue(text(row(list, paid.getAppOrderId()), R.id.txtViewOrderDate).matches("\\d+ min remaining"));
		assertEquals("Order Placed\nPayment Failed", text(row(list, declined.getAppOrderId()), R.id.txtViewOrderStatus));
		// A failed payment hides the time.
		assertEquals(View.GONE, row(list, declined.getAppOrderId()).findViewById(R.id.txtViewOrderDate).getVisibility());

		// Status PFD shows as delivery in progress and hides the time.
		server.setOrderStatus(paid.getOrderId(), "PFD");
		orders = launch(MyOrdersActivity.class, null);
		list = orders.findViewById(R.id.listViewMyOrders);
		assertEquals("Delivery In Progress\nPayment Successful", text(row(list, paid.getAppOrderId()), R.id.txtViewOrderStatus));
		assertEquals(View.GONE, row(list, paid.getAppOrderId()).findViewById(R.id.txtViewOrderDate).getVisibility());
		// All three orders, the cart among them, stay in the list.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aReorderReplacesTheCartAndLeavesOutItemsNoLongerOnTheMenu() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// Item 101 goes into the cart before item 401, so the placed order holds both lines.
		cart(context, 101, 1);
		OrderData usual = place(context, cart(context, 401, 2));
		// The favourite is marked straight through OrderService, without the dialog.
		assertTrue(new OrderService(context).changeFavouriteOrder_sync(usual.getOrderId(), usual.getAppOrderId(), "Y", "Usual"));
		server.setField("item", 101, "expiry", "2020-01-01"); // the samosa leaves the menu
		startMenuHome();
		// A new cart exists when the reorder starts, so the app asks to clear it.
		int oldCart = cart(context, 201, 1).getAppOrderId();

		FavouriteOrdersActivity favourites = launch(FavouriteOrdersActivity.class, null);
		shadowOf((ListView) favourites.findViewById(R.id.listViewMyOrders)).performItemClick(0);
		ReviewOrderActivity review = (ReviewOrderActivity) follow(favourites);
		review.findViewById(R.id.btnReOrder).performClick();
		assertEquals(context.getString(R.string.msgConfirmReorderWithClearORder),
				dialogText());
		answerDialog(R.id.btnPositive);
		ReviewOrderActivity cart = (ReviewOrderActivity) follow(review);
		// Confirming removes the old cart.
		assertNull(new OrderService(context).getOrderData(oldCart, null, -1, false, 0));
		// Only Mango Lassi is carried over, because item 101 is no longer on the menu.
		assertEquals(Arrays.asList("Mango Lassi"), texts((ListView) cart.findViewById(R.id.listViewOrderDetailList), R.id.txtViewItemName));
		assertTrue(dialogText()
				.startsWith("Please note that Menu has been changed"));
		int oip = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		// The new cart holds only the Mango Lassi line, quantity 2, for a total of 7.00.
		assertEquals(7f, new OrderService(context).getOrderData(oip, null, -1, false, 0).getTotalAmount(), 0.001f);
	}

	@Test
	public void withoutTheBackendMyOrdersKeepsTheLocalOrdersAndNoneIsDeleted() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		OrderData placed = placeOrder(context, 101, 1);
		// With the server stopped, opening the order fails its status refresh.
		server.stop();
		ReviewOrderActivity review = openFirstOrder();
		assertEquals("Error while connecting with server.Try again!!", ShadowToast.getTextOfLatestToast()); // the status refresh
		review.findViewById(R.id.btnDeleteOrder).performClick();
		answerDialog(R.id.btnPositive);
		assertEquals("Error while connecting with server.Try again!!", ShadowToast.getTextOfLatestToast());
		// A failed delete keeps the review screen open and the order locally.
		assertFalse(review.isFinishing());
		assertNotNull(new OrderService(context).getOrderData(placed.getAppOrderId(), null, -1, false, 0));
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		// My Orders still lists the local order.
		assertEquals(1, ((ListView) orders.findViewById(R.id.listViewMyOrders)).getAdapter().getCount());
	}

	@Test
	public void aGuestHasNoHistoryAndIsAskedToLogInToStartAnOrder() throws Exception {
		startMenuHome();
		MyOrdersActivity orders = launch(MyOrdersActivity.class, null);
		// With no login, the screen shows the no-orders message.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.layoutDataNA).getVisibility());
		assertEquals(context.getString(R.string.lblOrderNAMsg), ((TextView) orders.findViewById(R.id.txtViewMsgNA)).getText().toString());
		orders.findViewById(R.id.btnStartNewOrder).performClick();
		// Starting an order as a guest first asks whether to log in.
		assertTrue(dialogText().startsWith(context.getString(R.string.msgGuestUserOrderConfirm)));
		answerDialog(R.id.btnPositive);
		// Yes opens the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		orders.findViewById(R.id.btnStartNewOrder).performClick();
		answerDialog(R.id.btnNegative); // as a guest
		// Going on as a guest opens the menu.
		assertEquals(MenuListActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}
}
