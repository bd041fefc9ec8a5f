/*
 * Drives the feedback screen end to end through the UI. A logged-in customer reaches it from the
 * home screen's fourth tab, submits text and a rating, and the test checks the row the server
 * received. It then checks that a reply stored on the server appears under that feedback in the
 * history list. A second test shows the checks a guest's submission goes through, in order, with
 * nothing sent while any check fails.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.FeedbackService;
import com.imenu4u.us.sd.spiceclub.R;

/** Feedback with a rating, and the restaurant's replies in the history. */
public class FeedbackTest extends AccountScreens {

	@Test
	public void giveFeedbackAndReadTheReply() throws Exception {
		loginSeededCustomer();
		MenuListActivity home = startMenuHome();
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
		settle();
		clickRow((ListView) home.findViewById(R.id.listview), "Feedback");
		FeedbackActivity feedback = (FeedbackActivity) follow(home);
		// A logged-in customer is not asked for a name, because the server row takes the account's
		// name and person id instead.
		assertEquals(View.GONE, feedback.findViewById(R.id.editTxtPersonName).getVisibility());
		type(feedback, R.id.editTxtFeedback, "Lovely biryani, a bit too spicy.");
		((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
		click(feedback, "Submit");
		assertTrue(dialogText().startsWith("Thank you for your feedback."));
		// Row 0 is this test's only submission, so its generated id can be used for the reply
		// below.
		Map<String, String> sent = server.rows("feedback").get(0);
		assertEquals("Lovely biryani, a bit too spicy.", sent.get("feedback"));
		assertEquals("4", sent.get("rating"));
		assertEquals("Demo Customer", sent.get("fullName"));
		assertEquals("1", sent.get("personId"));
		answerDialog(R.id.btnPositive);
		assertTrue(follow(feedback) instanceof MenuListActivity);

		server.replyToFeedback(Integer.parseInt(sent.get("id")), "Thank you! We will go easy on the chilli.");
		// The screen is launched again so the history is loaded after the reply exists.
		feedback = launch(FeedbackActivity.class, null);
		shadowOf(feedback).clickMenuItem(R.id.action_FeedbackHistory);
		settle();
		ListView history = (ListView) feedback.findViewById(R.id.listviewRecentFeedbacks);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("Lovely biryani, a bit too spicy.", ((TextView) row.findViewById(R.id.txtViewFeedback)).getText().toString());
		// The reply is shown with a "Reply" heading on a line of its own above the text.
		assertEquals("Reply\nThank you! We will go easy on the chilli.",
				((TextView) row.findViewById(R.id.txtViewFeedbackReply)).getText().toString());
		// The rating of 4 set on the bar comes back from the service's stored list as the string
		// "4".
		assertEquals("4", new FeedbackService(context).getFeedbackList_app(RestoAppCache.getAppState(context).getSelectedRestoId())
				.get(0).getRating());
	}

	@Test
	public void emptyFeedbackAndMissingGuestDetailsAreRefused() throws Exception {
		// There is no login here, so the screen asks for guest details.
		startMenuHome();
		FeedbackActivity feedback = launch(FeedbackActivity.class, null);
		type(feedback, R.id.editTxtFeedback, "Great naan");
		click(feedback, "Submit");
		// The name is checked before the feedback text, so a filled-in feedback still gets this
		// message.
		assertEquals("Please enter your name.", dialogText());
		type(feedback, R.id.editTxtPersonName, "Gary Guest");
		type(feedback, R.id.editTxtPersonEmail, "gary@example.com");
		type(feedback, R.id.editTxtFeedback, "");
		click(feedback, "Submit");
		assertEquals("Please enter your feedback.", dialogText());
		type(feedback, R.id.editTxtFeedback, "Great naan");
		type(feedback, R.id.editTxtPersonContactNo, "12345");
		click(feedback, "Submit");
		// A 5-digit contact number fails the 10-digit rule even with the name and feedback filled
		// in.
		assertEquals("Please enter a valid 10 digit phone number", dialogText());
		assertTrue(server.rows("feedback").isEmpty());
	}
}
