package resto.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Offers: a1023 (coupons), a1043 (credits) and a1059 (gift cards). */
final class BenefitActions {

	private static final String BAD_COUPON = "Invalid Coupon Code";
	private static final String BAD_CARD = "Invalid Gift Card Number";

	private final Store st;

	BenefitActions(Store st) {
		this.st = st;
	}

	void register(Map<String, Action> m) {
		m.put("a1023/s1050", this::coupons);
		m.put("a1023/s1048", this::pushedCoupons);
		m.put("a1023/s2090", this::couponsAllRestaurants);
		m.put("a1023/s2023", this::couponById);
		m.put("a1023/s2065", this::facebookLikeCoupon);
		m.put("a1023/s2045", this::addCoupon);
		m.put("a1023/s2048", this::socialCoupon);
		m.put("a1023/s2107", this::couponForOrder);
		m.put("a1043/s1230", this::qrCode);
		m.put("a1043/s2147", this::usableCredits);
		m.put("a1043/s2151", this::creditsAllRestaurants);
		m.put("a1043/s2152", this::creditHistory);
		m.put("a1059/s2156", this::giftCardBalance);
		m.put("a1059/s2159", this::rechargeDeals);
		m.put("a1059/s2158", this::recharge);
		m.put("a1059/s2160", this::linkGiftCard);
		m.put("a1059/s2161", this::giftCardsForSale);
		m.put("a1059/s2162", this::buyGiftCards);
	}

	// ---------------------------------------------------------------- coupons

	/** Coupons the person can use now: offered to them, current, uses left. */
	private Reply couponList(int personId, List<Row> coupons) {
		Reply rep = new Reply();
		for (Row c : coupons) {
			if (st.current(c, "start", "end") && st.couponRemaining(c, personId) > 0) {
				rep.add(st.couponRecord(c, personId));
			}
		}
		return rep;
	}

	private List<Row> visibleCoupons(int personId) {
		List<Row> list = new ArrayList<>();
		for (Row c : st.t("coupon")) {
			if (st.couponVisible(c, personId)) {
				list.add(c);
			}
		}
		return list;
	}

	private Reply coupons(Req r) {
		return st.ours(r, "restaurantId") ? couponList(r.i("customerId"), visibleCoupons(r.i("customerId"))) : new Reply();
	}

	private Reply pushedCoupons(Req r) {
		List<Row> list = new ArrayList<>();
		for (String id : r.s("couponIds").split("[^0-9]+")) {
			Row c = id.isEmpty() ? null : st.byId("coupon", Integer.parseInt(id));
			if (c != null) {
				list.add(c);
			}
		}
		return couponList(r.i("customerId"), list);
	}

	private Reply couponsAllRestaurants(Req r) {
		Row p = st.personByContact(r);
		int personId = p == null ? 0 : p.i("id");
		return couponList(personId, visibleCoupons(personId));
	}

	private Reply couponById(Req r) {
		Row c = st.byId("coupon", r.i("couponId"));
		return c == null ? Reply.error("Coupon not found")
				: new Reply().put("status", "Y").put("appliedCoupon", st.couponRecord(c, r.i("customerId")));
	}

	private Reply facebookLikeCoupon(Req r) {
		for (Row c : st.t("coupon")) {
			if ("FB".equals(c.s("type")) && st.current(c, "start", "end")) {
				return new Reply().put("status", "Y").put("couponData", st.couponRecord(c, r.i("customerId")));
			}
		}
		return Reply.error("No Facebook coupon is available now");
	}

	/** The coupon of a code the customer may use now, or the error to show. */
	private Object usableCoupon(Req r) {
		Row c = st.couponByCode(r.s("couponCode"));
		if (c == null || r.s("couponCode").isEmpty() || !st.ours(r, "restaurantId")) {
			return BAD_COUPON;
		}
		if (!st.current(c, "start", "end")) {
			return "Coupon Code " + c.s("code") + " has expired";
		}
		if (st.couponRemaining(c, r.i("customerId")) <= 0) {
			return "Coupon Code " + c.s("code") + " is already used";
		}
		return c;
	}

	/** Adds a coupon to the customer's offers by its code. */
	private Reply addCoupon(Req r) {
		Object c = usableCoupon(r);
		if (c instanceof String) {
			return Reply.error((String) c);
		}
		st.grantCoupon((Row) c, r.i("customerId"));
		return Reply.status("Y");
	}

	/** The coupon for sharing (SS Facebook, SM message), once per customer. */
	private Reply socialCoupon(Req r) {
		int personId = r.i("customerId");
		if (st.person(personId) == null) {
			return Reply.error("Please log in to get the coupon");
		}
		for (Row c : st.t("coupon")) {
			if (c.s("type").equals(r.s("couponType")) && st.current(c, "start", "end")) {
				if (st.couponGranted(c, personId)) {
					return Reply.error("You already got the coupon for sharing");
				}
				st.grantCoupon(c, personId);
				return Reply.status("Y");
			}
		}
		return Reply.error("No coupon is offered for sharing now");
	}

	/** The coupon of a code entered at checkout; it is given to the customer, so the offers list it from then on. */
	private Reply couponForOrder(Req r) {
		Object c = usableCoupon(r);
		if (c instanceof String) {
			return Reply.error((String) c);
		}
		st.grantCoupon((Row) c, r.i("customerId"));
		return new Reply().put("status", "Y").put("coupon", st.couponRecord((Row) c, r.i("customerId")));
	}

	// ---------------------------------------------------------------- credits

	/** Attaches a gift card to a person; the error to show, or null. */
	private String attach(Row gc, int personId) {
		if (gc == null) {
			return BAD_CARD;
		}
		if (st.person(personId) == null) {
			return "Please log in to attach a gift card";
		}
		if (gc.i("personId") > 0 && gc.i("personId") != personId) {
			return "This gift card is linked to another account";
		}
		gc.set("personId", personId);
		return null;
	}

	private Reply qrCode(Req r) {
		String error = attach(st.giftCard(r.s("uniqeCode")), r.i("customerId"));
		return error != null ? Reply.error(error) : new Reply().put("result", "Y");
	}

	/** The person's credits with something left, and a gift card's when its code is given (attached if asked). */
	private Reply usableCredits(Req r) {
		Reply rep = new Reply();
		int personId = r.i("personId");
		List<Row> credits = new ArrayList<>();
		if (!r.s("gcCode").isEmpty()) {
			Row gc = st.giftCard(r.s("gcCode"));
			if (r.yes("attachGiftCard")) {
				String error = attach(gc, personId);
				rep.put("attachGiftCard", error == null ? "Y" : "N");
				if (error != null) {
					rep.put("attachGiftCardError", error);
				}
			} else if (gc == null) {
				return Reply.error(BAD_CARD);
			}
			if (gc != null && (gc.i("personId") == 0 || gc.i("personId") == personId)) {
				credits.addAll(st.giftCardCredits(gc));
			}
		}
		for (Row c : st.creditsOf(personId)) {
			if (!credits.contains(c)) {
				credits.add(c);
			}
		}
		double available = 0;
		for (Row c : credits) {
			if (st.creditLeft(c) > 0.005) {
				available += st.creditLeft(c);
				rep.add(st.creditRecord(c));
			}
		}
		return rep.put("availableCredit", Store.round(available));
	}

	private Reply creditsAllRestaurants(Req r) {
		Row p = st.personByContact(r);
		StringBuilder b = new StringBuilder();
		if (p != null) {
			for (Row c : st.creditsOf(p.i("id"))) {
				if (st.creditLeft(c) > 0.005) {
					b.append(b.length() > 0 ? "##" : "").append(st.creditRecord(c));
				}
			}
		}
		Reply rep = new Reply();
		return b.length() > 0 ? rep.put(String.valueOf(st.restoId()), b.toString()) : rep;
	}

	/** Credits and debits of the person, or of one gift card (uniqueCode). */
	private Reply creditHistory(Req r) {
		List<Row> credits;
		if (!r.s("uniqueCode").isEmpty()) {
			Row gc = st.giftCard(r.s("uniqueCode"));
			if (gc == null) {
				return Reply.error(BAD_CARD);
			}
			credits = st.giftCardCredits(gc);
		} else {
			credits = st.creditsOf(r.i("personId"));
		}
		StringBuilder allCredits = new StringBuilder();
		StringBuilder allDebits = new StringBuilder();
		double available = 0;
		for (Row c : credits) {
			available += st.creditLeft(c);
			allCredits.append(allCredits.length() > 0 ? "##" : "").append(st.creditRecord(c));
			for (Row d : st.where("debit", "creditId", c.s("id"))) {
				allDebits.append(allDebits.length() > 0 ? "##" : "").append(st.debitRecord(d));
			}
		}
		return new Reply().put("availableCredit", Store.round(available)).put("allCredits", allCredits.toString())
				.put("allDebits", allDebits.toString());
	}

	// ---------------------------------------------------------------- gift cards

	private Reply giftCardBalance(Req r) {
		Row gc = st.giftCard(r.s("uniqeCode"));
		return gc == null ? Reply.error(BAD_CARD) : new Reply().put("status", "Y").put("availableCredit", st.balance(gc));
	}

	private Reply rechargeDeals(Req r) {
		if (st.giftCard(r.s("gcCode")) == null) {
			return Reply.error(BAD_CARD);
		}
		Reply rep = new Reply();
		for (Row d : st.t("rechargedeal")) {
			if (st.current(d, "start", "end")) {
				rep.add(Reply.rec(d.s("id"), st.restoId(), d.s("text"), d.s("rechargeAmount"), d.s("saleAmount"),
						Store.date(d.s("start"), false), Store.date(d.s("end"), true)));
			}
		}
		return rep;
	}

	/** Recharges a gift card paid by card through the ad-hoc processor; a deal credits more than it costs. */
	private Reply recharge(Req r) {
		Row gc = st.giftCard(r.s("uniqeCode"));
		if (gc == null) {
			return Reply.error(BAD_CARD);
		}
		double credit = r.f("rechargeAmt");
		double price = credit;
		if (r.i("gcRechargeOptId") > 0) {
			Row deal = st.byId("rechargedeal", r.i("gcRechargeOptId"));
			if (deal == null || !st.current(deal, "start", "end")) {
				return Reply.error("This recharge deal is no longer available");
			}
			credit = deal.f("rechargeAmount");
			price = deal.f("saleAmount");
		}
		if (credit <= 0) {
			return Reply.error("Please enter the recharge amount");
		}
		String[] pay = Payments.charge(st.adhocProcessor(), r, price);
		if ("D".equals(pay[0])) {
			st.addCredit(0, gc.i("id"), credit, "GR", "Recharge of gift card " + gc.s("number")).set("notes", pay[2]);
		}
		return new Reply().put("status", "D".equals(pay[0]) ? "Y" : "N").put("availableCredit", st.balance(gc))
				.put("paymentStatus", pay[0]).put("paymentComment", pay[1]).put("paymentTransId", pay[2]);
	}

	private Reply linkGiftCard(Req r) {
		String error = attach(st.giftCard(r.s("gcCode")), r.i("personId"));
		return error != null ? Reply.error(error) : Reply.status("Y");
	}

	/** GCOFFER records: the cards of each offer still in stock. */
	private Reply giftCardsForSale(Req r) {
		Reply rep = new Reply();
		List<String> ids = Arrays.asList(r.s("restaurantIds").split("\\s*,\\s*"));
		if (!r.s("restaurantIds").isEmpty() && !ids.contains(String.valueOf(st.restoId()))) {
			return rep;
		}
		for (Row offer : st.t("giftcardoffer")) {
			StringBuilder stock = new StringBuilder();
			int left = 0;
			for (Row card : st.where("gcStock", "offerId", offer.s("id"))) {
				if (!card.yes("sold")) {
					stock.append(left++ > 0 ? "##" : "").append(card.s("id"));
				}
			}
			if (left > 0 && st.current(offer, "start", "expiry")) {
				rep.add(Reply.rec(st.restoId(), st.restaurant.s("restoName"), stock, left, offer.s("amount"),
						offer.s("saleAmount"), offer.s("description"), offer.s("type"), Store.date(offer.s("expiry"), true)));
			}
		}
		return rep;
	}

	/** Buys gift cards from stock, paid by card through the ad-hoc processor; each sold card gets a new number. */
	private Reply buyGiftCards(Req r) {
		List<Row> cards = new ArrayList<>();
		double total = 0;
		for (String id : r.s("giftcardIds").split("\\s*,\\s*")) {
			Row card = id.isEmpty() ? null : st.find("gcStock", "id", id.trim());
			if (card == null || card.yes("sold")) {
				return Reply.error("A gift card you chose is no longer available");
			}
			cards.add(card);
			total += st.byId("giftcardoffer", card.i("offerId")).f("saleAmount");
		}
		if (cards.isEmpty() || Math.abs(total - r.f("totalAmt")) > 0.01) {
			return Reply.error("The gift card price has changed. Please choose again.");
		}
		String[] pay = Payments.charge(st.adhocProcessor(), r, total);
		StringBuilder numbers = new StringBuilder();
		if ("D".equals(pay[0])) {
			long next = 0;
			for (Row gc : st.t("giftcard")) {
				next = Math.max(next, Long.parseLong(Store.digits("0" + gc.s("number"))));
			}
			for (Row card : cards) {
				Row offer = st.byId("giftcardoffer", card.i("offerId"));
				card.set("sold", "Y");
				Row gc = st.insert("giftcard", new Row().set("number", ++next).set("personId", 0)
						.set("offerId", offer.s("id")).set("buyerId", r.i("customerId")).set("expiry", offer.s("expiry")));
				st.addCredit(0, gc.i("id"), offer.f("amount"), "GR", "Gift card " + gc.s("number")).set("end", offer.s("expiry"));
				numbers.append(numbers.length() > 0 ? "," : "").append(gc.s("number"));
			}
		}
		StringBuilder failed = new StringBuilder();
		for (String email : r.s("toEmailIds").split("\\s*,\\s*")) {
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				failed.append(failed.length() > 0 ? "," : "").append(email);
			}
		}
		return new Reply().put("paymentStatus", pay[0]).put("paymentComment", pay[1]).put("paymentTransactionId", pay[2])
				.put("giftCardNos", numbers.toString()).put("failedEmails", failed.toString());
	}
}
