/*
 * Exercises the app's handling of push messages and of its push registration id. Each message is a
 * text of key=value fields joined by '#' and led by _subAction. push sends the receive broadcast,
 * checks that the app started GcmIntentService, and runs that service's handler by hand. Results
 * are read back from local storage through the services, from screens already open, and from
 * posted notifications. The notification and open helpers look a notification up by id and follow
 * its tap intent.
 */
package com.elvania.and.resto.app.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.resto.and.ui.FeedbackActivity;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.OfferFragment;
import com.elvania.and.resto.and.ui.OrderCommentActivity;
import com.elvania.and.resto.and.ui.OrderHistoryTest;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

/** Push messages (GCM), their notifications and the registration id kept at the stand-in. */
public class PushMessageTest extends AppTest {

	/**
	 * Delivers a message as GCM does: the broadcast to the app's receiver, which starts the
	 * intent service; the host then runs the service with the intent it was started with.
	 */
	void push(String message) {
		// The intent is addressed to the app's own package, so only its receiver gets it; the
		// message text travels in the carrierAppQueueMsg extra.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
				.putExtra("carrierAppQueueMsg", message);
		context.sendBroadcast(gcm);
		settle();
		// Robolectric records a started service without running it, so the test takes the recorded
		// intent, checks its target, and builds and runs the service with that same intent.
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		settle();
	}

	/**
	 * The system's package-replaced broadcast, handed to the receivers the manifest names for it
	 * (Robolectric's own delivery leaves out filters with a data scheme).
	 */
	void packageReplaced(Intent replaced) {
		// Exactly one receiver must answer the replaced broadcast, and it is called directly with
		// the same intent.
		List<BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(replaced);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(context, replaced);
		settle();
	}

	Notification notification(int id) {
		// Gives null when no notification with that id is posted; the tests use this to check that
		// opening a notification cancels it.
		return shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getNotification(id);
	}

	String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The intent the notification's tap starts. */
	Intent tap(Notification n) {
		// The pending intent's saved intent is what a tap would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	Activity open(Notification n) throws Exception {
		Intent intent = tap(n);
		// Launches the activity class that the tap intent names, with that intent, as a tap would;
		// a target that is not an activity fails the cast.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	OrderData placedOrder() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// Starts the home, logs in and places one of menu item 101 through OrderHistoryTest, so
		// the order has the order id and display id the messages carry.
		return OrderHistoryTest.placeOrder(context, 101, 1);
	}

	@Test
	public void theRegistrationIdReachesTheStandInAtLoginOnRegistrationAndAfterAnUpdate() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// The expected key joins the literal prefix and the device's ANDROID_ID with a colon;
		// login alone must send it.
		String deviceKey = "YOUR_GCM_SENDER_ID:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		assertEquals(deviceKey, server.gcmKey(1));

		// an app update forgets the id and arms the key sync; GCM then hands a new id to the receiver
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName()));
		// An app update schedules an alarm for a later key sync. A registration broadcast with a
		// new id then stores it, sends it to the server and cancels the alarm.
		packageReplaced(replaced);
		ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
		assertNotNull(alarms.getNextScheduledAlarm());
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName())
				.putExtra("registration_id", "renewed-registration-id"));
		settle();
		assertEquals("renewed-registration-id", server.gcmKey(1));
		assertEquals("renewed-registration-id", RestoAppCache.getAppConfig(context).getGcmAppRegId());
		assertNull(alarms.getNextScheduledAlarm());

		// when no id comes, the alarm starts SyncGcmKeyService, which registers and sends the key
		packageReplaced(replaced);
		// Without a registration broadcast the alarm stays armed; its pending intent is run as the
		// service start it carries, which sends the key again and clears the alarm.
		Intent sync = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(SyncGcmKeyService.class, sync).create().startCommand(0, 1);
		settle();
		assertEquals(deviceKey, server.gcmKey(1));
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void anOrderStatusMessageChangesTheStatusInMyOrders() throws Exception {
		OrderData order = placedOrder();
		MyOrdersActivity open = launch(MyOrdersActivity.class, null);
		server.setOrderStatus(order.getOrderId(), "OD");
		// s2005 carries the order id, new status, display id and restaurant. The app stores the
		// status, refreshes My Orders, shows a delivered dialog and posts notification 1001.
		push("_subAction=s2005#orderId=" + order.getOrderId() + "#orderStatus=OD#dOId=" + order.getDisplayOrderId()
				+ "#restaurantId=1#restName=Spice Garden");
		assertEquals("OD", new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, false, 0).getOrderStatus());
		assertEquals("Order Delivered", status(open)); // the open list is refreshed
		String delivered = "Your Order " + order.getDisplayOrderId() + " is delivered successfully.";
		assertEquals(delivered, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString());
		Notification n = notification(1001);
		assertEquals("Order Id " + order.getDisplayOrderId() + " is delivered", text(n));

		// Opening the notification lands on My Orders, cancels it and shows the delivered dialog
		// again, whose positive button leads to feedback.
		MyOrdersActivity orders = (MyOrdersActivity) open(n);
		assertEquals("Order Delivered", status(orders));
		assertNull(notification(1001));
		assertEquals(delivered, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick(); // Give Feedback
		assertEquals(FeedbackActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}

	/** The status My Orders shows on its first row. */
	String status(MyOrdersActivity orders) {
		// Builds the first row straight from the adapter with getView, so it needs no layout pass;
		// the list must hold at least one order.
		ListView list = orders.findViewById(R.id.listViewMyOrders);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtViewOrderStatus)).getText().toString();
	}

	@Test
	public void anImageChangeMessageUpdatesTheMenuImages() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		// s2011 with MIT replaces a menu item's image file and redraws the open menu; with MCT it
		// does the same for a category; neither posts notification 1001.
		push("_subAction=s2011#objectType=MIT#objectId=101#fileName=samosa_2.png#restaurantId=1");
		assertEquals("samosa_2.png", new MenuItemService(context).getMenuItemData_app(101, null).getImageFile());
		ExpandableListAdapter menu = ((ExpandableListView) home.findViewById(R.id.listViewMenuItem)).getExpandableListAdapter();
		assertEquals("samosa_2.png", ((MenuItemData) menu.getChild(0, 0)).getImageFile()); // the open menu is redrawn
		push("_subAction=s2011#objectType=MCT#objectId=10#fileName=starters_2.png#restaurantId=1");
		assertEquals("starters_2.png", new MenuCategoryService(context).getMenuCategoryData_app(10).getImageFile());
		assertNull(notification(1001));
	}

	@Test
	public void aNewCommentMessageStoresTheReplyAndOpensTheComments() throws Exception {
		OrderData order = placedOrder();
		// The comments screen is open before the reply arrives, so the count below shows the open
		// list picking it up.
		Intent chat = new Intent(context, OrderCommentActivity.class).putExtra("orderId", order.getOrderId());
		ListView open = launch(OrderCommentActivity.class, chat).findViewById(R.id.listViewOrderComment);
		// Only the reply's id travels in s1058, so the stored text must come from the server copy,
		// kept under that id.
		int commentId = server.addOrderReply(order.getOrderId(), "Your order is ready at the counter");
		push("_subAction=s1058#commentId=" + commentId + "#dOId=" + order.getDisplayOrderId() + "#restaurantId=1");
		assertEquals("Your order is ready at the counter",
				new OrderCommentService(context).getOrderCommentData_app(commentId).getComments());
		assertEquals(1, open.getAdapter().getCount()); // the open comments list shows it
		// The comment notification is 1002 and prefixes the reply with the display id; opening it
		// shows the reply and cancels it.
		Notification n = notification(1002);
		assertEquals("Order Id " + order.getDisplayOrderId() + ": Your order is ready at the counter", text(n));
		ListView list = open(n).findViewById(R.id.listViewOrderComment);
		assertEquals("Your order is ready at the counter", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txtViewOrderComment)).getText().toString());
		assertNull(notification(1002));
	}

	@Test
	public void aSettingsMessageSyncsTheRestaurantsSettings() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		// A required version of 99 is set on the server; s1018 syncs it into the app state, and
		// the open home shows the upgrade alert while staying open.
		server.setRestaurantField("forceUpgradeAndroidVersion", "99");
		push("_subAction=s1018#restaurantId=1");
		assertEquals("99", RestoAppCache.getAppState(context).getForceUpgradeAndroidVersion());
		assertEquals("Latest update for the App is available and you need to upgrade your app to proceed further.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void aCouponMessagePostsTheStandInsCoupon() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// s1048 names coupon 2. The app posts 1003 with its description and counts one new inbox
		// entry, and opening the notification shows the offers fragment.
		push("_subAction=s1048#couponIds=2#isReferalCoupon=N#restaurantId=1");
		Notification n = notification(1003);
		assertEquals("$5 off orders of $30 or more", text(n));
		assertEquals("Special Coupons for you", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(1, new BannerService(context).getNewNotifCount(1, 0)); // the inbox of notifications
		MenuListActivity home = (MenuListActivity) open(n);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OfferFragment);
		assertNull(notification(1003));
	}

	@Test
	public void aFacebookLikeMessagePostsTheLikeCoupon() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// s1177 posts 1005 for the like coupon; opening it shows the home with a dialog describing
		// that coupon.
		push("_subAction=s1177#restaurantId=1");
		Notification n = notification(1005);
		assertEquals("$2 off for liking us on Facebook", text(n));
		assertTrue(open(n) instanceof MenuListActivity);
		assertEquals("Like us on Facebook to get following coupon-\n$2 off for liking us on Facebook",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewMsg)).getText().toString());
		assertNull(notification(1005));
	}

	@Test
	public void aFeedbackReplyMessageOpensTheFeedback() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// s1206 posts 1006, and opening it starts the feedback screen.
		push("_subAction=s1206#restaurantId=1");
		Notification n = notification(1006);
		assertEquals("You got feedback reply.", text(n));
		assertTrue(open(n) instanceof FeedbackActivity);
		assertNull(notification(1006));
	}

	@Test
	public void anOrderDelayMessageKeepsTheDelayAndNotifies() throws Exception {
		OrderData order = placedOrder();
		// The 20-minute delay is set on the server and also carried in s2097. It is stored on the
		// order and notified through 1001, whose text ends with a ready time that is not checked.
		server.setOrderDelay(order.getOrderId(), 20);
		push("_subAction=s2097#orderId=" + order.getOrderId() + "#delayTime=20#dOId=" + order.getDisplayOrderId() + "#restaurantId=1");
		assertEquals(20, new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, false, 0).getDelayTimeInMin());
		Notification n = notification(1001);
		assertTrue(text(n), text(n).startsWith("Your Order " + order.getDisplayOrderId() + " getting delayed. Now order will be ready by "));
		assertTrue(open(n) instanceof MyOrdersActivity);
	}

	@Test
	public void messagesForALoggedOutUserAreIgnored() throws Exception {
		startMenuHome();
		// Sent before any login, this message posts nothing.
		push("_subAction=s1206#restaurantId=1");
		loginSeededCustomer();
		assertTrue(new PersonService(context).logoutUser_sync("6195550123", "demo123")); // the logout, as the profile screen does
		new PersonService(context).resetAllUserData(true, false, true, false);
		// After the logout and reset, the coupon message that posts 1003 for a logged-in user
		// posts nothing, so the notification count stays at zero.
		push("_subAction=s1048#couponIds=2#isReferalCoupon=N#restaurantId=1");
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).size());
	}
}
