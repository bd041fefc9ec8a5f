/*
 * Drives the account screens through the AccountScreens helpers and checks each outcome in three
 * places. These are the toast or dialog shown, the app's own state read back through RestoAppCache
 * and PersonService, and the server's person record from server.personByLogin. Most tests call
 * startMenuHome first and then launch a screen directly. editProfile and logOut log the seeded
 * customer in before startMenuHome instead. follow() turns the intent a screen started into the
 * next activity.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.spiceclub.R;

/** Log in, guest, Google/Facebook, register, passwords, profile, log out. */
public class AccountTest extends AccountScreens {

	/**
	 * Fetched anew on each call, so every assertion reads what the cache returns at that moment.
	 */
	private AppConfig config() {
		return RestoAppCache.getAppConfig(context);
	}

	/**
	 * Fills both fields but does not press Login, so each test picks the inputs, including empty
	 * or wrong ones, and the button.
	 */
	private UserLoginActivity loginScreen(String loginId, String password) {
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		type(login, R.id.editTxtLoginId, loginId);
		type(login, R.id.editTxtPwd, password);
		return login;
	}

	/** The menu home's Profile tab. */
	private ListView profileTab(MenuListActivity home) {
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
		// Drains the work queued by the tab switch before the profile list is looked up.
		settle();
		return (ListView) home.findViewById(R.id.listView_userProfile);
	}

	@Test
	public void logInWithIdAndPassword() throws Exception {
		startMenuHome();
		// 6195550123 with demo123 is the seeded customer. A successful login makes them person id
		// 1 locally and sets loggedIn to Y on the server.
		UserLoginActivity login = loginScreen("6195550123", "demo123");
		click(login, "Login");
		assertEquals(context.getString(R.string.msgLogInSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(follow(login) instanceof MenuListActivity);
		assertEquals(1, config().getCurrentLoginPersonId());
		assertEquals("demo123", config().getUserLoginPassword());
		assertEquals("Demo Customer", new PersonService(context).getPersonDetail().getCustomerName());
		assertEquals("Y", server.personByLogin("6195550123").get("loggedIn"));
	}

	@Test
	public void emptyLoginIdAndWrongPasswordAreRefused() throws Exception {
		startMenuHome();
		// An empty login id is refused on the device, and the server record's loggedIn stays
		// unset.
		UserLoginActivity login = loginScreen("", "demo123");
		click(login, "Login");
		assertEquals(context.getString(R.string.msgEnterLoginIdPWd), dialogText());
		assertNull(server.personByLogin("6195550123").get("loggedIn"));

		login = loginScreen("6195550123", "wrong1");
		click(login, "Login");
		// A wrong password shows the server's error text in a dialog, logs no one in and starts no
		// activity.
		assertEquals("Invalid login id or password", dialogText());
		assertTrue(config().getCurrentLoginPersonId() <= 0);
		assertNull(shadowOf(login).getNextStartedActivity());
		// "Request Password" asks the server to send the password
		answerDialog(R.id.btnNegative);
		assertEquals("Your password has been sent to demo@spicegarden.example", dialogText());
		assertNotNull(server.personByLogin("6195550123").get("passwordSent"));
	}

	@Test
	public void continueAsGuest() throws Exception {
		startMenuHome();
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		click(login, "Continue as Guest");
		// Continue as Guest sets person id -11 and finishes the login screen before the menu home
		// follows.
		assertEquals(-11, config().getCurrentLoginPersonId());
		assertTrue(login.isFinishing());
		assertTrue(follow(login) instanceof MenuListActivity);
	}

	@Test
	public void logInWithGoogleAndFacebookAccounts() throws Exception {
		startMenuHome();
		// With a Google-type account present, the sign-in button starts a chooser with request
		// code 0, and its result is fed back as if the account had been picked.
		shadowOf(AccountManager.get(context)).addAccount(new Account("gina.gold@gmail.example", "com.google"));
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		login.findViewById(R.id.sign_in_button).performClick();
		settle();
		IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(0, chooser.requestCode);
		shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gina.gold@gmail.example"));
		settle();
		Map<String, String> gina = server.personByLogin("gina.gold@gmail.example");
		// The server record gets source GP and a name taken from the part of the address before @.
		assertEquals("GP", gina.get("socialSource"));
		assertEquals("gina.gold", gina.get("name"));
		assertEquals(gina.get("id"), String.valueOf(config().getCurrentLoginPersonId()));
		assertEquals("gina.gold@gmail.example", config().getUserLoginId());
		assertEquals(context.getString(R.string.msgLogInSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(follow(login) instanceof MenuListActivity);

		Account fb = new Account("fred.fox@fb.example", "com.facebook.auth.login");
		shadowOf(AccountManager.get(context)).addAccount(fb);
		// The Facebook button reads the account directly, with no chooser; its name user data
		// comes back on the server with the two words swapped.
		AccountManager.get(context).setUserData(fb, "name", "Fred Fox");
		login = launch(UserLoginActivity.class, null);
		login.findViewById(R.id.authButton).performClick();
		settle();
		Map<String, String> fred = server.personByLogin("fred.fox@fb.example");
		assertEquals("FB", fred.get("socialSource"));
		assertEquals("Fox Fred", fred.get("name"));
		assertEquals(fred.get("id"), String.valueOf(config().getCurrentLoginPersonId()));
		assertTrue(follow(login) instanceof MenuListActivity);
	}

	@Test
	public void registerInStepsThenLogOutAndLogInAgain() throws Exception {
		startMenuHome();
		RegisterUserActivity reg = launch(RegisterUserActivity.class, null);
		// The formatted phone number becomes the digits-only login id 8585550199.
		type(reg, R.id.editTxtPhoneNo, "(858) 555-0199");
		type(reg, R.id.editTxPassword, "spice42");
		click(reg, "Register");
		assertEquals("Registration Successful !!!", text(reg, R.id.txtViewLine1Step2));
		Map<String, String> p = server.personByLogin("8585550199");
		// The expected text is built from the server record's password rather than from the typed
		// one.
		assertEquals("Your login id is 8585550199 and Password is " + p.get("password"), text(reg, R.id.txtViewLine2Step2));
		// Continue leaves the confirmation. Name and email go with the second Continue, and the
		// birth date, typed as 0315, goes with Done.
		click(reg, "Continue");
		type(reg, R.id.editTxtName, "Rita Rao");
		type(reg, R.id.editTxtEmail, "rita@example.com");
		click(reg, "Continue");
		type(reg, R.id.editTxtDOB, "0315");
		click(reg, "Done");
		MenuListActivity home = (MenuListActivity) follow(reg);
		p = server.personByLogin("8585550199");
		assertEquals("Rita Rao", p.get("name"));
		assertEquals("rita@example.com", p.get("email"));
		assertEquals(p.get("id"), String.valueOf(config().getCurrentLoginPersonId()));
		PersonData local = new PersonService(context).getPersonDetail();
		assertEquals("Rita Rao", local.getCustomerName());
		// Local and server birth dates are compared as strings, so both sides must give the same
		// text.
		assertEquals(p.get("birthDate"), String.valueOf(local.getBirthDate()));

		// Log Out needs the dialog's positive button before the server marks loggedIn N.
		clickRow(profileTab(home), "Log Out");
		answerDialog(R.id.btnPositive);
		assertEquals("N", server.personByLogin("8585550199").get("loggedIn"));
		UserLoginActivity login = (UserLoginActivity) follow(home);
		type(login, R.id.editTxtLoginId, "8585550199");
		// Logging in again with the server-held password must give back the same person id.
		type(login, R.id.editTxtPwd, p.get("password"));
		click(login, "Login");
		assertEquals(p.get("id"), String.valueOf(config().getCurrentLoginPersonId()));
	}

	@Test
	public void registrationRules() throws Exception {
		startMenuHome();
		RegisterUserActivity reg = launch(RegisterUserActivity.class, null);
		type(reg, R.id.editTxtPhoneNo, "8585550199");
		// The hyphen fails the alphanumeric password rule, and the server has no person for this
		// login id afterwards.
		type(reg, R.id.editTxPassword, "spice-42");
		click(reg, "Register");
		assertEquals(context.getString(R.string.lblPasswordOnlyAlphaNumeric), text(reg, R.id.txtViewLine2));
		assertNull(server.personByLogin("8585550199"));

		// The seeded customer's number shows an already registered message and the forgot password
		// button, and leaves nobody logged in locally.
		type(reg, R.id.editTxtPhoneNo, "6195550123");
		type(reg, R.id.editTxPassword, "spice42");
		click(reg, "Register");
		assertTrue(text(reg, R.id.txtViewLine2).contains("already registered"));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.btnForgotPassword).getVisibility());
		assertTrue(config().getCurrentLoginPersonId() <= 0);
		assertNull(new PersonService(context).getPersonDetail());
	}

	@Test
	public void forgotPassword() throws Exception {
		startMenuHome();
		ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, null);
		// One field takes either an email or a login id. demo@spicegarden fails the app's email
		// check, an unknown login id gets the server's message, and a known email sends the
		// password.
		type(forgot, R.id.editTextEmailId, "demo@spicegarden");
		click(forgot, "Submit");
		assertEquals(context.getString(R.string.validEmailAddress), text(forgot, R.id.txtViewLine2));
		type(forgot, R.id.editTextEmailId, "6195550100");
		click(forgot, "Submit");
		assertEquals("No account is registered with login id 6195550100", text(forgot, R.id.txtViewLine2));
		type(forgot, R.id.editTextEmailId, "demo@spicegarden.example");
		click(forgot, "Submit");
		assertEquals("Your password has been sent to demo@spicegarden.example", text(forgot, R.id.txtViewLine2));
		assertNotNull(server.personByLogin("6195550123").get("passwordSent"));
	}

	@Test
	public void changePassword() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		ChangePasswordActivity change = launch(ChangePasswordActivity.class, null);
		// Both entries match, so the server record and the saved login password both change, and
		// the screen finishes.
		type(change, R.id.editTxtNewPwd, "masala9");
		type(change, R.id.editTxtReenterNewPwd, "masala9");
		click(change, "Submit");
		assertEquals(context.getString(R.string.msgPwdChange), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertEquals("masala9", server.personByLogin("6195550123").get("password"));
		assertEquals("masala9", config().getUserLoginPassword());
	}

	@Test
	public void passwordRulesAndCreatingOneForASocialLogin() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		ChangePasswordActivity change = launch(ChangePasswordActivity.class, null);
		type(change, R.id.editTxtNewPwd, "masala9");
		// Mismatched entries and a password with a space are each refused on screen, and the
		// server keeps demo123.
		type(change, R.id.editTxtReenterNewPwd, "masala8");
		click(change, "Submit");
		assertEquals(context.getString(R.string.msgEnterCorrectNewPwd), text(change, R.id.txtViewMsg));
		type(change, R.id.editTxtNewPwd, "masala 9");
		type(change, R.id.editTxtReenterNewPwd, "masala 9");
		click(change, "Submit");
		assertEquals(context.getString(R.string.lblPasswordOnlyAlphaNumeric), text(change, R.id.txtViewMsg));
		assertEquals("demo123", server.personByLogin("6195550123").get("password"));

		PersonData social = new PersonData();
		social.setEmailId("gina.gold@gmail.example");
		social.setCustomerName("Gina Gold");
		social.setPersonType("SUB");
		social.setPassword("");
		social.setSocialKey("gina.gold@gmail.example");
		social.setSocialSource("GP");
		// A social person created with an empty password makes the same screen appear with the
		// create-password title.
		assertTrue(new PersonService(context).createNewPerson(social, false, true));
		change = launch(ChangePasswordActivity.class, null);
		assertEquals(context.getString(R.string.lblCreatePwd), change.getSupportActionBar().getTitle().toString());
		type(change, R.id.editTxtNewPwd, "gold77");
		type(change, R.id.editTxtReenterNewPwd, "gold77");
		click(change, "Submit");
		assertEquals("gold77", server.personByLogin("gina.gold@gmail.example").get("password"));
		assertEquals("gold77", config().getUserLoginPassword());
	}

	@Test
	public void editProfile() throws Exception {
		// Logs in before startMenuHome, then opens the profile from the Profile tab's login view
		// rather than launching it.
		loginSeededCustomer();
		MenuListActivity home = startMenuHome();
		profileTab(home);
		home.findViewById(R.id.txtViewLoginReg).performClick();
		UserProfileActivity profile = (UserProfileActivity) follow(home);
		assertEquals("Demo Customer", text(profile, R.id.editTxtName));
		// Fields are edited only after the edit button; saving returns to the menu home and
		// updates both the server and the local person.
		click(profile, context.getString(R.string.lblEditProfile));
		type(profile, R.id.editTxtName, "Dana Demo");
		type(profile, R.id.editTxtPersonEmail, "dana@example.com");
		type(profile, R.id.editTxtDOB, "0704");
		click(profile, "Save Profile");
		assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(follow(profile) instanceof MenuListActivity);
		Map<String, String> p = server.personByLogin("6195550123");
		assertEquals("Dana Demo", p.get("name"));
		assertEquals("dana@example.com", p.get("email"));
		PersonData local = new PersonService(context).getPersonDetail();
		assertEquals("Dana Demo", local.getCustomerName());
		assertEquals(p.get("birthDate"), String.valueOf(local.getBirthDate()));
	}

	@Test
	public void logOut() throws Exception {
		loginSeededCustomer();
		MenuListActivity home = startMenuHome();
		clickRow(profileTab(home), "Log Out");
		// After yes, the server marks loggedIn N, the person id drops to 0 or below, no local
		// person remains and the login screen follows.
		assertEquals("Do you want to logout?", dialogText());
		answerDialog(R.id.btnPositive);
		assertEquals(context.getString(R.string.msgLogoutSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("N", server.personByLogin("6195550123").get("loggedIn"));
		assertTrue(config().getCurrentLoginPersonId() <= 0);
		assertNull(new PersonService(context).getPersonDetail());
		assertTrue(follow(home) instanceof UserLoginActivity);
	}
}
