/*
 * Robolectric tests of the refer-a-friend screen reached from More. The screen shows the logged-in
 * customer's referral code, and sharing sends it through a stub messaging app. A friend registered
 * through PersonService with that code then appears in the referred-friend list, with a benefit or
 * as pending. The tall screen qualifier gives the lists room to lay out their rows, since the
 * helpers read rows by child index.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.spiceclub.R;

/** Refer a friend: the referral code is shared; a friend who registers with it is listed. */
@Config(qualifiers = "h2000dp")
public class ReferralFriendListActivityTest extends AppTest {

	/** More, "Refer A Friend". */
	private ReferralFriendListActivity openReferrals() {
		// Tab 3 is More. Its list comes from the fragment in the container, and only rows already
		// laid out as children are searched.
		MenuListActivity home = startMenuHome();
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
		settle();
		ListView list = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if ("Refer A Friend".equals(((TextView) row.findViewById(R.id.textViewProfileMenu)).getText().toString())) {
				row.performClick();
				settle();
			}
		}
		// follow gives the activity the Refer A Friend row started, cast to the referrals screen.
		return (ReferralFriendListActivity) follow(home);
	}

	/** A messaging app on the device that takes text/plain. */
	private void installMessagingApp() {
		ResolveInfo messages = new ResolveInfo();
		messages.nonLocalizedLabel = "Messages";
		messages.activityInfo = new ActivityInfo();
		messages.activityInfo.packageName = "org.example.messages";
		messages.activityInfo.name = "org.example.messages.Compose";
		messages.activityInfo.applicationInfo = new ApplicationInfo();
		messages.activityInfo.applicationInfo.packageName = "org.example.messages";
		// Registering the ResolveInfo for ACTION_SEND with text/plain makes the shadow package
		// manager resolve share intents to this app, giving the share dialog an entry to pick.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
	}

	private static List<String> friends(Activity referrals) {
		ListView list = referrals.findViewById(R.id.listViewReferralFriendList);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each entry is the name and the benefit text joined by a space, so a friend's name
			// followed by $5.00 makes one entry.
			names.add(((TextView) row.findViewById(R.id.txtViewCustomerName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtViewReferralBenifit)).getText());
		}
		return names;
	}

	/** Taps "Refer a Friend" and picks the messaging app; the intent the app starts then. */
	private Intent share(ReferralFriendListActivity referrals) {
		referrals.findViewById(R.id.btnReferFriend).performClick();
		settle();
		DialogFragment share = (DialogFragment) referrals.getSupportFragmentManager().findFragmentByTag("Refer a Friend");
		// Item 0 is picked from the dialog's app list, and the intent started next is what that
		// app would receive.
		shadowOf((ListView) share.getView().findViewById(R.id.listviewApps)).performItemClick(0);
		settle();
		return shadowOf(referrals).getNextStartedActivity();
	}

	/** A friend registers on their phone with the referral code. */
	private void friendRegisters(String code) throws Exception {
		PersonData friend = new PersonData();
		friend.setPhoneNumber("6195550177");
		friend.setPassword("pal123");
		friend.setCustomerName("Pat Friend");
		friend.setReferalCode(code);
		// createNewPerson must succeed, and the referral code links the new person to the customer
		// whose code it is.
		assertTrue(new PersonService(context).createNewPerson(friend, false, true));
	}

	@Test
	public void theReferralCodeIsSharedAndTheFriendWhoRegistersWithItIsListed() throws Exception {
		installMessagingApp();
		startMenuHome();
		loginSeededCustomer();
		ReferralFriendListActivity referrals = openReferrals();
		assertTrue(((TextView) referrals.findViewById(R.id.txtReferralFriendMsg)).getText().toString()
				.startsWith("Your referral code is 1-1"));
		Intent sent = share(referrals);
		assertEquals("org.example.messages", sent.getPackage());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text opens with Try and quotes the code and the $3.00 discount.
		assertTrue(text, text.startsWith("Try "));
		assertTrue(text, text.contains("Use my referral code 1-1 at registration and get $3.00 discount."));

		friendRegisters("1-1");

		// After logging in again, the list holds the heading row and the new friend with a $5.00
		// benefit.
		loginSeededCustomer();
		referrals = openReferrals();
		assertEquals(List.of("Referred Friend Benefit", "Pat Friend $5.00"), friends(referrals));
	}

	@Test
	public void sharingGivesTheSharingBenefitOnceAndTheProgramEndsOnItsDate() throws Exception {
		// With referralBenefits set to SRM, the shared text offers the code at first order, and
		// sharing itself earns a credit.
		server.setRestaurantField("referralBenefits", "SRM");
		installMessagingApp();
		startMenuHome();
		loginSeededCustomer();
		ReferralFriendListActivity referrals = openReferrals();
		assertTrue(share(referrals).getStringExtra(Intent.EXTRA_TEXT).contains("referral code 1-1 at first order"));
		// A second share is refused with a toast. The credit rows keep exactly one RC row for
		// person 1.
		share(referrals);
		assertEquals("You already got the referral benefit for sharing", ShadowToast.getTextOfLatestToast());
		int shared = 0;
		for (Map<String, String> c : server.rows("credit")) {
			shared += "1".equals(c.get("personId")) && "RC".equals(c.get("type")) ? 1 : 0;
		}
		assertEquals(1, shared);
		// registering with the code gives nothing yet when sharing is rewarded
		friendRegisters("1-1");
		loginSeededCustomer();
		assertEquals(List.of("Referred Friend Benefit", "Pat Friend Pending"), friends(openReferrals()));

		// An end date already past closes the program: the message changes and the refer button is
		// hidden.
		server.setRestaurantField("referralEndDate", "2020-01-01");
		referrals = openReferrals();
		assertEquals("Referral program is not available now.", ((TextView) referrals.findViewById(R.id.txtReferralFriendMsg)).getText().toString());
		assertEquals(View.GONE, referrals.findViewById(R.id.btnReferFriend).getVisibility());
	}
}
