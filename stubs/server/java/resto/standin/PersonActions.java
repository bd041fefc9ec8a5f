package resto.standin;

import java.util.Map;
import java.util.Random;

/**
 * Account requests: a1002 (log in, log out, passwords, GCM key), a1008 (registration, profile,
 * referral, delivery addresses) and a1052 (feedback).
 */
final class PersonActions {

	private static final String BAD_LOGIN = "Invalid login id or password";

	private final Store st;
	private final Random random = new Random();

	PersonActions(Store st) {
		this.st = st;
	}

	void register(Map<String, Action> m) {
		m.put("a1002/s1001", this::login);
		m.put("a1002/s1003", this::logout);
		m.put("a1002/s1005", this::changePassword);
		m.put("a1002/s1006", this::forgotPassword);
		m.put("a1002/s2006", this::gcmKey);
		m.put("a1008/s2000", this::registerPerson);
		m.put("a1008/s004", this::updateProfile);
		m.put("a1008/s2047", this::createPassword);
		m.put("a1008/s2126", this::nameAndEmail);
		m.put("a1008/s2127", this::referralAndBirthDate);
		m.put("a1008/s2066", this::referredFriends);
		m.put("a1008/s2119", this::shareBenefit);
		m.put("a1008/s2028", this::addresses);
		m.put("a1008/s2041", this::deleteAddress);
		m.put("a1008/s2044", this::saveAddress);
		m.put("a1052/s2084", this::submitFeedback);
		m.put("a1052/s2085", this::feedbacks);
	}

	/** PERSON record. */
	private static String personRecord(Row p) {
		return Reply.rec(p.s("id"), "", "", p.s("phone"), p.s("altPhone"), p.s("email"), p.s("type"), p.s("address1"),
				p.s("address2"), p.s("address3"), p.s("longitude"), p.s("latitude"), p.s("photo"),
				p.s("debugMode").isEmpty() ? "N" : p.s("debugMode"), p.s("birthDate"), p.s("name"));
	}

	private void signIn(Row p, Req r) {
		p.set("loggedIn", "Y");
		if (!r.s("deviceUID").isEmpty()) {
			p.set("deviceUID", r.s("deviceUID"));
		}
		if (!r.s("appRegKey").isEmpty()) {
			p.set("gcmKey", r.s("appRegKey"));
		}
	}

	private Reply login(Req r) {
		Row p = r.s("password").isEmpty() ? null : st.login(r.s("loginId"), r.s("password"));
		if (p == null) {
			return Reply.error(BAD_LOGIN);
		}
		signIn(p, r);
		return new Reply().put("result", "Y").put("personRecord", personRecord(p));
	}

	private Reply logout(Req r) {
		Row p = st.login(r.s("loginId"), r.s("password"));
		if (p == null) {
			return Reply.error(BAD_LOGIN);
		}
		p.set("loggedIn", "N");
		return Reply.status("Y");
	}

	/** The person must be the one the request's il/ip log in as. */
	private Reply changePassword(Req r) {
		Row p = st.person(r.i("userId"));
		if (p == null || st.login(r.loginId, r.password) != p) {
			return Reply.error(BAD_LOGIN);
		}
		if (r.s("newPassword").isEmpty()) {
			return Reply.error("Please enter the new password");
		}
		p.set("password", r.s("newPassword"));
		return Reply.status("Y");
	}

	private Reply forgotPassword(Req r) {
		Row p = st.personByLogin(r.s("emailId"));
		if (p == null) {
			return Reply.error("No account is registered with login id " + r.s("emailId"));
		}
		p.set("passwordSent", System.currentTimeMillis());
		String to = p.s("email").isEmpty() ? p.s("phone") : p.s("email");
		return new Reply().put("status", "Y").put("msg", "Your password has been sent to " + to);
	}

	private Reply gcmKey(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Unknown customer");
		}
		p.set("gcmKey", r.s("gcmKey")).set("appVersion", r.s("andAppVersion"));
		return Reply.status("Y");
	}

	/**
	 * Registration: by phone (login id = phone; the password typed, or one made up when blank), by
	 * a social account (login id = e-mail or social key, no password until one is created), or the
	 * same person again when a logged-in user switches restaurant (_switchRest).
	 */
	private Reply registerPerson(Req r) {
		Row p;
		String loginId;
		if (!r.s("socialKey").isEmpty()) {
			p = st.find("person", "socialKey", r.s("socialKey"));
			if (p == null) {
				p = newPerson(r).set("socialKey", r.s("socialKey")).set("socialSource", r.s("socialSource"))
						.set("password", "");
			}
			if (!r.s("emailId").isEmpty()) {
				p.set("email", r.s("emailId"));
			}
			if (!r.s("personFullName").isEmpty()) {
				p.set("name", r.text("personFullName"));
			}
			loginId = p.s("email").isEmpty() ? p.s("socialKey") : p.s("email");
		} else {
			String phone = r.s("phoneNo");
			p = st.personByLogin(phone.isEmpty() ? r.s("emailId") : phone);
			if (r.yes("_switchRest") && p != null) {
				loginId = p.s("phone").isEmpty() ? p.s("email") : p.s("phone");
			} else if (phone.isEmpty()) {
				return Reply.error("Please enter phone number");
			} else if (p != null) {
				return Reply.error("Phone number " + phone + " is already registered. Please log in or use Forgot Password.");
			} else {
				String password = r.s("password").isEmpty() ? makePassword() : r.s("password");
				p = newPerson(r).set("password", password);
				loginId = phone;
			}
		}
		signIn(p, r);
		if (!r.s("referalCode").isEmpty()) {
			applyReferral(p, r.s("referalCode"));
		}
		return new Reply().put("result", "Y").put("personId", p.s("id")).put("emailId", p.s("email"))
				.put("phoneNo", p.s("phone")).put("userLoginId", loginId).put("userPassword", p.s("password"))
				.put("debugMode", p.s("debugMode"));
	}

	private Row newPerson(Req r) {
		return st.insert("person", new Row().set("phone", r.s("phoneNo")).set("password", "").set("name", r.text("personFullName"))
				.set("email", r.s("emailId")).set("altPhone", r.s("alternatePhoneNo")).set("birthDate", r.l("birthDate"))
				.set("type", "SUB").set("longitude", r.s("longitude")).set("latitude", r.s("latitude"))
				.set("photo", r.s("photoImage")).set("debugMode", "N").set("referredBy", 0).set("referralStatus", "N")
				.set("created", System.currentTimeMillis()));
	}

	private String makePassword() {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	/** Profile edit: every field the request carries (shape a sends all, shape b e-mail and phone). */
	private Reply updateProfile(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Unknown customer");
		}
		Row other = st.personByLogin(r.s("phoneNo"));
		if (!r.s("phoneNo").isEmpty() && other != null && other != p) {
			return Reply.error("Phone number " + r.s("phoneNo") + " is already used by another account");
		}
		String[][] fields = {{"personFullName", "name"}, {"phoneNo", "phone"}, {"alternatePhoneNo", "altPhone"},
			{"emailId", "email"}, {"longitude", "longitude"}, {"latitude", "latitude"}, {"photoImage", "photo"},
			{"birthDate", "birthDate"}};
		for (String[] f : fields) {
			if (r.has(f[0])) {
				p.set(f[1], r.text(f[0]));
			}
		}
		return new Reply().put("result", "Y");
	}

	private Reply createPassword(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Unknown customer");
		}
		if (r.s("password").isEmpty()) {
			return Reply.error("Please enter the password");
		}
		p.set("password", r.s("password"));
		return Reply.status("Y");
	}

	private Reply nameAndEmail(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Unknown customer");
		}
		p.set("name", r.text("personName")).set("email", r.s("emailId"));
		return Reply.status("Y");
	}

	private Reply referralAndBirthDate(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Unknown customer");
		}
		if (!r.s("referralCode").isEmpty() && p.i("referredBy") == 0 && !applyReferral(p, r.s("referralCode"))) {
			return Reply.error("Invalid Referral Code");
		}
		p.set("birthDate", r.l("birthDate"));
		return Reply.status("Y");
	}

	/** The referral code restaurant-person (both base 36) of a person of this restaurant; null if none. */
	private Row referrer(String code) {
		String[] parts = code.trim().split("-");
		try {
			if (parts.length == 2 && Integer.parseInt(parts[0], 36) == st.restoId()) {
				return st.person(Integer.parseInt(parts[1], 36));
			}
		} catch (NumberFormatException e) {
			// not a referral code
		}
		return null;
	}

	private boolean applyReferral(Row friend, String code) {
		Row ref = referrer(code);
		long end = Store.date(st.restaurant.s("referralEndDate"), true);
		if (ref == null || ref == friend || friend.i("referredBy") > 0 || !st.restaurant.yes("featureReferral")
				|| (end > 0 && end < System.currentTimeMillis())) {
			return false;
		}
		friend.set("referredBy", ref.s("id"));
		if ("REG".equals(st.restaurant.s("referralBenefits"))) {
			grantReferral(ref, friend);
		}
		return true;
	}

	/** Gives the referral benefits of the restaurant's type (C credit, L points, D coupons) to both. */
	static void grantReferral(Store st, Row ref, Row friend) {
		Row x = st.restaurant;
		String type = x.s("referralBenefitsType");
		if ("C".equals(type)) {
			st.addCredit(ref.i("id"), 0, x.f("referralCustDisc"), "RC", "Referral of " + friend.s("name"));
			st.addCredit(friend.i("id"), 0, x.f("referralCustFrndDisc"), "RF", "Referred by " + ref.s("name"));
		} else if ("L".equals(type)) {
			addPoints(st, ref, referralPoints(st, x.f("referralCustDisc")));
			addPoints(st, friend, referralPoints(st, x.f("referralCustFrndDisc")));
		} else if ("D".equals(type)) {
			for (Row c : st.t("coupon")) {
				if ("RC".equals(c.s("type"))) {
					st.grantCoupon(c, ref.i("id"));
				} else if ("RF".equals(c.s("type"))) {
					st.grantCoupon(c, friend.i("id"));
				}
			}
		}
		friend.set("referralStatus", "Y");
	}

	private static void addPoints(Store st, Row p, int points) {
		st.insert("loyalty", new Row().set("personId", p.s("id")).set("orderId", 0).set("points", points).set("type", "A")
				.set("created", System.currentTimeMillis()));
	}

	private void grantReferral(Row ref, Row friend) {
		grantReferral(st, ref, friend);
	}

	/** Loyalty points worth the amount, at the redeem rate. */
	private static int referralPoints(Store st, double worth) {
		double per = st.loyaltyRules.f("maxRedeemAmount");
		return per <= 0 ? 0 : (int) Math.round(worth / per * st.loyaltyRules.f("minRedeemPoint"));
	}

	private Reply referredFriends(Req r) {
		Reply rep = new Reply();
		Row x = st.restaurant;
		rep.put("loyaltyPoints4Customer", referralPoints(st, x.f("referralCustDisc")));
		rep.put("loyaltyPoints4CustomerFriend", referralPoints(st, x.f("referralCustFrndDisc")));
		String[] coupons = {"", ""};
		for (Row c : st.t("coupon")) {
			if ("RC".equals(c.s("type"))) {
				coupons[0] = c.s("code");
			} else if ("RF".equals(c.s("type"))) {
				coupons[1] = c.s("code");
			}
		}
		rep.put("referralCouponCustomer", coupons[0]).put("referralCouponCustomerFriend", coupons[1]);
		if (r.i("personId") > 0) {
			for (Row f : st.where("person", "referredBy", r.i("personId"))) {
				rep.add(Reply.rec(f.s("id"), "", "", f.s("referralStatus"), f.s("name").isEmpty() ? f.s("phone") : f.s("name")));
			}
		}
		return rep;
	}

	/** Referral benefit for sharing the referral message (SRM), once per person. */
	private Reply shareBenefit(Req r) {
		Row p = st.person(r.i("personId"));
		if (p == null) {
			return Reply.error("Please log in to get the referral benefit");
		}
		if (!"SRM".equals(st.restaurant.s("referralBenefits"))) {
			return Reply.error("The referral benefit is not given for sharing");
		}
		if (p.yes("shareBenefit")) {
			return Reply.error("You already got the referral benefit for sharing");
		}
		p.set("shareBenefit", "Y");
		st.addCredit(p.i("id"), 0, st.restaurant.f("referralCustDisc"), "RC", "Referral message shared");
		return Reply.status("Y");
	}

	// ---------------------------------------------------------------- delivery addresses

	private Reply addresses(Req r) {
		Reply rep = new Reply();
		if (r.i("personId") <= 0) {
			return rep;
		}
		for (Row a : st.where("address", "personId", r.i("personId"))) {
			if (!a.yes("deleted") && (r.i("restaurantId") == 0 || a.i("restaurantId") == r.i("restaurantId"))) {
				rep.add(Reply.rec(a.s("id"), a.s("personId"), a.s("title"), a.s("instructions"), a.s("line1"),
						a.s("line2"), a.s("line3"), a.s("city"), a.s("state"), a.s("pin"), a.s("phone1"), a.s("phone2"),
						a.s("oneTimeUse"), a.s("distance"), a.s("restaurantId")));
			}
		}
		return rep;
	}

	private Reply deleteAddress(Req r) {
		Row a = st.byId("address", r.i("deliveryAddressId"));
		if (a == null || a.yes("deleted")) {
			return Reply.error("Delivery address not found");
		}
		a.set("deleted", "Y");
		return Reply.status("Y");
	}

	private Reply saveAddress(Req r) {
		if (r.s("AddressLine1").isEmpty() || r.s("City").isEmpty() || r.s("Pin").isEmpty()) {
			return Reply.error("Please enter the address, city and zip code");
		}
		if (st.deliveryCharge(r.s("Pin"), r.f("Distance"), -1) == null) {
			return Reply.error("We don't provide delivery for this address. Sorry for inconvenience!!");
		}
		Row a = r.i("deliveryAddressId") > 0 ? st.byId("address", r.i("deliveryAddressId")) : null;
		if (r.i("deliveryAddressId") > 0 && a == null) {
			return Reply.error("Delivery address not found");
		}
		if (a == null) {
			a = st.insert("address", new Row().set("personId", r.i("customerId")).set("deleted", "N"));
		}
		a.set("restaurantId", r.i("restaurantId")).set("title", r.text("Title")).set("instructions", r.text("Instructions"))
				.set("line1", r.text("AddressLine1")).set("line2", r.text("AddressLine2")).set("line3", r.text("AddressLine3"))
				.set("city", r.text("City")).set("state", r.text("State")).set("pin", r.s("Pin"))
				.set("phone1", r.s("Phone1")).set("phone2", r.s("Phone2"))
				.set("oneTimeUse", r.s("OneTimeUse").isEmpty() ? "N" : r.s("OneTimeUse")).set("distance", r.f("Distance"));
		return new Reply().put("status", "Y").put("deliveryAddressId", a.s("id"));
	}

	// ---------------------------------------------------------------- feedback

	private Reply submitFeedback(Req r) {
		if (r.s("feedback").isEmpty()) {
			return Reply.error("Please enter your feedback");
		}
		long now = System.currentTimeMillis();
		Row f = st.insert("feedback", new Row().set("personId", r.i("personId")).set("restaurantId", r.i("restaurantId"))
				.set("fullName", r.text("fullName")).set("contactNo", r.s("contactNo")).set("email", r.s("emailId"))
				.set("type", r.s("feedbackType")).set("feedback", r.text("feedback")).set("rating", r.s("rating"))
				.set("linkId", r.i("linkId")).set("status", "O").set("reply", "")
				.set("created", r.l("createdTime") > 0 ? r.l("createdTime") : now).set("modified", now));
		return new Reply().put("status", "Y").put("feedbackId", f.s("id"));
	}

	/** The person's feedback changed after lastModifiedTime, with the restaurant's replies. */
	private Reply feedbacks(Req r) {
		Reply rep = new Reply().put("status", "Y");
		if (r.i("personId") <= 0) {
			return rep;
		}
		for (Row f : st.where("feedback", "personId", r.i("personId"))) {
			if (f.l("modified") > r.l("lastModifiedTime") && (r.i("restaurantId") == 0 || f.i("restaurantId") == r.i("restaurantId"))) {
				rep.add(Reply.rec(f.s("id"), f.s("fullName"), f.s("email"), f.s("type"), f.s("status"), f.s("feedback"),
						f.s("created"), f.s("modified"), f.s("linkId"), f.s("contactNo"), f.s("reply"), f.s("rating")));
			}
		}
		return rep;
	}
}
