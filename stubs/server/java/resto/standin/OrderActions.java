package resto.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Order requests: a1022 (place, pay again, history, statuses, lines, favourite, delete, cancel,
 * fund-raiser code, loyalty ledger), a1030 (loyalty points) and a1055 (order comments).
 */
final class OrderActions {

	private final Store st;

	OrderActions(Store st) {
		this.st = st;
	}

	void register(Map<String, Action> m) {
		m.put("a1022/s003", this::placeOrder);
		m.put("a1022/s2038", this::repay);
		m.put("a1022/s2012", this::statuses);
		m.put("a1022/s2021", this::history);
		m.put("a1022/s2022", this::lines);
		m.put("a1022/s2024", this::cancel);
		m.put("a1022/s2036", this::favourite);
		m.put("a1022/s2042", this::delete);
		m.put("a1022/s2018", this::fundRaiser);
		m.put("a1022/s2030", this::loyaltyLedger);
		m.put("a1022/s2033", this::loyaltySetup);
		m.put("a1030/s2037", this::redeemablePoints);
		m.put("a1030/s2039", this::myPoints);
		m.put("a1030/s2091", this::pointsAllRestaurants);
		m.put("a1055/s2051", this::postComment);
		m.put("a1055/s2052", this::editComment);
		m.put("a1055/s2053", this::deleteComment);
		m.put("a1055/s2054", this::comments);
		m.put("a1055/s2055", this::comment);
	}

	// ---------------------------------------------------------------- placing and paying

	private Reply placeOrder(Req r) {
		int customerId = r.i("customerId");
		Row p = st.person(customerId);
		if (customerId > 0 && p == null) {
			return Reply.error("Unknown customer");
		}
		List<Row> lines = new ArrayList<>();
		String msg = check(r, p, lines);
		double due = Math.max(0, r.f("totalAmt") + r.f("taxAmt") + r.f("tipAmt") + r.f("deliveryCharges")
				+ r.f("cardConvFees") - r.f("discountAmt") - r.f("loyaltiDiscount") - r.f("creditApplied"));
		boolean card = Payments.byCard(r) && due > 0;
		if (msg == null) {
			msg = paymentCheck(r.s("deliveryType"), card, due, r.f("totalAmt"));
		}
		if (msg != null) {
			return new Reply().put("result", "N").put("validationMsg", msg).put("maxOrderPerTimeSlotLimitMsg", "")
					.put("maxQtyPerDayLimitMsg", "");
		}
		long now = System.currentTimeMillis();
		Row o = st.insert("order", new Row().set("displayId", 0).set("restaurantId", st.restoId()).set("customerId", customerId)
				.set("couponId", r.i("appliedCouponId")).set("status", "OP").set("orderDate", r.l("orderDate") > 0 ? r.l("orderDate") : now)
				.set("total", r.f("totalAmt")).set("tip", r.f("tipAmt")).set("tax", r.f("taxAmt")).set("discount", r.f("discountAmt"))
				.set("expDelivery", r.l("expDelivery")).set("orderType", r.s("orderType")).set("frCode", r.s("frCode"))
				.set("frComment", r.text("frComments")).set("deliveryType", r.s("deliveryType"))
				.set("addressId", r.i("deliveryAddressId")).set("deliveryCharges", r.f("deliveryCharges"))
				.set("loyaltyAmt", r.f("loyaltiDiscount")).set("loyaltyPoints", r.i("loyaltyPointConsumed"))
				.set("favourite", r.s("favouriteOrder").isEmpty() ? "N" : r.s("favouriteOrder"))
				.set("favouriteTag", r.text("favouriteOrderTag")).set("cardConv", r.f("cardConvFees"))
				.set("credit", r.f("creditApplied")).set("delay", 0).set("tipInCash", r.s("tipInCash"))
				.set("comments", r.text("comments")).set("asap", r.s("asapFlag")).set("receiptEmail", r.s("receiptEmail"))
				.set("guestName", r.text("guestUserName")).set("guestPhone", r.s("guestUserPhone"))
				.set("guestEmail", r.s("guestUserEmailId")).set("giftEmail", r.s("giftEmailId"))
				.set("giftMobile", r.s("giftMobile")).set("giftMessage", r.text("giftMessage")).set("reorder", r.s("reorderFlag"))
				.set("refundStatus", "").set("deleted", "N").set("modified", now));
		o.set("displayId", 1000 + o.i("id"));
		for (Row line : lines) {
			st.t("orderLine").add(line.set("orderId", o.s("id")));
		}
		String[] pay = card ? Payments.charge(st.restaurant.s("paymentProcessor"), r, due)
				: new String[] {"N", due > 0 ? "Pay at the restaurant" : "Nothing to pay", ""};
		int earned = pay(o, pay, r);
		return new Reply().put("result", "Y").put("validationMsg", "").put("maxOrderPerTimeSlotLimitMsg", "")
				.put("maxQtyPerDayLimitMsg", "").put("paymentStatus", pay[0]).put("paymentComment", pay[1])
				.put("paymentTransId", pay[2]).put("orderId", o.s("id")).put("displayOrderId", o.s("displayId"))
				.put("loyaltyPointEarned", earned).put("customerId", customerId);
	}

	/** Pays again for an order whose card payment failed: by card, or at the restaurant. */
	private Reply repay(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null) {
			return Reply.error("Order not found");
		}
		if (!"NP".equals(o.s("status"))) {
			return Reply.error("This order is already paid");
		}
		String msg = creditCheck(r, o.i("customerId"));
		if (msg != null) {
			return Reply.error(msg);
		}
		o.set("cardConv", r.f("cardConvFees")).set("credit", r.f("creditApplied")).set("couponId", r.i("appliedCouponId"))
				.set("loyaltyPoints", r.i("loyaltyPointConsumed"));
		double due = Math.max(0, o.f("total") + o.f("tax") + o.f("tip") + o.f("deliveryCharges") + o.f("cardConv")
				- o.f("discount") - o.f("loyaltyAmt") - o.f("credit"));
		boolean card = r.yes("payByCard");
		msg = paymentCheck(o.s("deliveryType"), card && due > 0, due, o.f("total"));
		if (msg != null) {
			return Reply.error(msg);
		}
		String[] pay = card && due > 0 ? Payments.charge(st.restaurant.s("paymentProcessor"), r, due)
				: new String[] {"N", due > 0 ? "Pay at the restaurant" : "Nothing to pay", ""};
		int earned = pay(o, pay, r);
		return new Reply().put("status", "E".equals(pay[0]) ? "N" : "Y").put("paymentStatus", pay[0])
				.put("paymentComment", pay[1]).put("paymentTransId", pay[2]).put("loyaltyPointEarned", earned);
	}

	/** Records the payment; a paid (D) or pay-later (N) order is placed (OP) and settled, a failed one waits (NP). */
	private int pay(Row o, String[] pay, Req r) {
		o.set("paymentStatus", pay[0]).set("paymentComment", pay[1]).set("transId", pay[2])
				.set("modified", System.currentTimeMillis());
		if ("E".equals(pay[0])) {
			o.set("status", "NP");
			return 0;
		}
		o.set("status", "OP");
		return settle(o, r.s("usedCreditDetails"));
	}

	/** Uses the coupon, points and credits of a placed order and gives the points it earns. */
	private int settle(Row o, String usedCredits) {
		int customerId = o.i("customerId");
		long now = System.currentTimeMillis();
		if (o.i("couponId") > 0) {
			st.insert("couponUse", new Row().set("couponId", o.s("couponId")).set("personId", customerId)
					.set("orderId", o.s("id")).set("created", now));
		}
		if (o.i("loyaltyPoints") > 0) {
			st.insert("loyalty", new Row().set("personId", customerId).set("orderId", o.s("id"))
					.set("points", -o.i("loyaltyPoints")).set("type", "R").set("created", now));
		}
		for (String[] used : usedCredits(usedCredits)) {
			st.insert("debit", new Row().set("creditId", used[0]).set("orderId", o.s("id")).set("amount", used[1])
					.set("comments", "Order " + o.s("displayId")).set("created", now).set("notes", ""));
		}
		int earned = 0;
		Row rules = st.loyaltyRules;
		if (customerId > 0 && st.restaurant.yes("featureLoyaltyPoint") && rules.f("amountForPoint") > 0
				&& (o.i("couponId") == 0 || st.restaurant.yes("earnLoyaltyPointsWithCoupon"))) {
			double base = Math.max(0, o.f("total") - o.f("discount") - o.f("loyaltyAmt"));
			earned = (int) Math.floor(base / rules.f("amountForPoint") + 1e-6) * rules.i("noOfPoint");
			if (earned > 0) {
				st.insert("loyalty", new Row().set("personId", customerId).set("orderId", o.s("id")).set("points", earned)
						.set("type", "E").set("created", now));
			}
		}
		o.set("pointsEarned", earned);
		Row p = st.person(customerId);
		if (p != null && p.i("referredBy") > 0 && !p.yes("referralStatus")
				&& "OFO".equals(st.restaurant.s("referralBenefits")) && st.person(p.i("referredBy")) != null) {
			PersonActions.grantReferral(st, st.person(p.i("referredBy")), p);
		}
		return earned;
	}

	/** The checks of an order against the menu, the restaurant's rules and the offers; null when it passes. */
	private String check(Req r, Row p, List<Row> lines) {
		Row x = st.restaurant;
		if (!x.yes("featureOrder") || x.yes("suspendOrders")) {
			return ("Online ordering is not available right now. " + x.s("suspendOrderReasons")).trim();
		}
		if (!st.ours(r, "restaurantId")) {
			return "Unknown restaurant";
		}
		String[] ids = split(r.raw("menuIds"), "~");
		if (ids.length == 0) {
			return "Your order is empty";
		}
		String[] qtys = split(r.raw("menuQtys"), "~");
		String[] prices = split(r.raw("prices"), "~");
		String[] labels = split(r.raw("priceLabels"), "~");
		String[] options = split(r.raw("orderDetailOptions"), "~");
		String[] notes = split(r.raw("orderNotes"), "~");
		String[] deals = split(r.raw("closedDealMenuStatus"), "~");
		double total = 0;
		for (int i = 0; i < ids.length; i++) {
			Row item = st.byId("item", (int) num(ids[i]));
			if (item == null) {
				return "An item of your order is no longer on the menu";
			}
			String name = item.s("shortDesc");
			long expiry = Store.date(item.s("expiry"), true);
			if (expiry > 0 && expiry < System.currentTimeMillis()) {
				return name + " is no longer available";
			}
			double qty = num(at(qtys, i));
			if (qty <= 0 || (item.i("minQty") > 0 && qty < item.i("minQty"))) {
				return "Please check the quantity of " + name;
			}
			double price = num(at(prices, i));
			Double menuPrice = itemPrice(item, at(labels, i));
			if (menuPrice == null || !near(price, menuPrice)) {
				return "The price of " + name + " has changed. Please add it to your order again.";
			}
			double optionPrice = 0;
			for (String opt : split(at(options, i), "#")) {
				String[] f = opt.split("_");
				Row option = f.length == 3 ? st.byId("option", (int) num(f[0])) : null;
				Double choicePrice = option != null && option.i("menuId") == item.i("id") ? choicePrice(option, f[1]) : null;
				if (choicePrice == null || !near(num(f[2]), choicePrice)) {
					return "The options of " + name + " have changed. Please add it to your order again.";
				}
				optionPrice += choicePrice;
			}
			total += (price + optionPrice) * qty;
			lines.add(new Row().set("menuId", item.s("id")).set("qty", at(qtys, i)).set("price", at(prices, i))
					.set("label", at(labels, i).isEmpty() ? "null" : at(labels, i))
					.set("options", at(options, i).isEmpty() ? "null" : at(options, i))
					.set("notes", at(notes, i).isEmpty() ? "null" : at(notes, i).replace('#', ' '))
					.set("closedDeal", at(deals, i).isEmpty() ? "N" : at(deals, i)));
		}
		if (!near(total, r.f("totalAmt"))) {
			return "Your order total does not match the menu prices. Please review your order.";
		}
		double discount = r.f("discountAmt");
		double loyalty = r.f("loyaltiDiscount");
		double rate = x.f("tax") / 100;
		if (r.f("taxAmt") < (total - discount - loyalty) * rate - 0.02 || r.f("taxAmt") > total * rate + 0.02) {
			return "The tax of your order does not match. Please review your order.";
		}
		if (r.f("tipAmt") < 0 || (x.f("maxTipAmt") > 0 && r.f("tipAmt") > x.f("maxTipAmt") + 0.005)) {
			return "Maximum tip amount is $" + Store.num(x.f("maxTipAmt"));
		}
		String type = r.s("deliveryType");
		String service = "D".equals(type) ? "Dine In" : "T".equals(type) ? "Carry Out" : "H".equals(type) ? "Home Delivery" : null;
		if (service == null) {
			return "Please choose dine-in, carry-out or delivery";
		}
		if (!x.yes("D".equals(type) ? "deliveryOptnDineIn" : "T".equals(type) ? "deliveryOptnCarryOut" : "deliveryOptnDelivery")) {
			return "We don't provide " + service + " service";
		}
		if ("H".equals(type)) {
			if (x.f("minimumDelAmount") > 0 && total < x.f("minimumDelAmount") - 0.005) {
				return "Minimum $" + Store.num(x.f("minimumDelAmount")) + " order is required to request delivery";
			}
			Row a = st.byId("address", r.i("deliveryAddressId"));
			if (a == null || a.yes("deleted")) {
				return "Please select a delivery address";
			}
			Double charge = st.deliveryCharge(a.s("pin"), a.f("distance"), total);
			if (charge == null) {
				return "We don't provide delivery for this address. Sorry for inconvenience!!";
			}
			if (!near(r.f("deliveryCharges"), charge)) {
				return "The delivery charge for this address is $" + Store.num(charge) + ". Please review your order.";
			}
		}
		long time = r.l("expDelivery");
		long now = System.currentTimeMillis();
		if (time > 0 && !r.yes("asapFlag") && time < now - 10 * 60 * 1000) {
			return "The selected order time has passed. Please select another time.";
		}
		for (Row c : st.where("calendar", "type", "HL")) {
			long t = time > 0 ? time : now;
			if (Store.date(c.s("start"), false) <= t && t <= Store.date(c.s("end"), true)) {
				return "The restaurant is closed on the selected date (" + c.s("tag") + ")";
			}
		}
		if (!r.s("frCode").isEmpty() && fundRaiser(r.s("frCode")) == null) {
			return "Invalid Fund Raiser Code!!";
		}
		int customerId = p == null ? 0 : p.i("id");
		int couponId = r.i("appliedCouponId");
		int points = r.i("loyaltyPointConsumed");
		if (couponId > 0) {
			Row c = st.byId("coupon", couponId);
			if (c == null) {
				return "The coupon of your order is no longer available";
			}
			if (!st.current(c, "start", "end")) {
				return "Coupon " + c.s("code") + " has expired";
			}
			if (st.couponRemaining(c, customerId) <= 0) {
				return "Coupon " + c.s("code") + " is already used";
			}
			double base = total - loyalty;
			if (c.f("minOrder") > 0 && base < c.f("minOrder") - 0.005) {
				return "Minimum $" + Store.num(c.f("minOrder")) + " order is required to use this coupon.";
			}
			boolean free = "FD".equals(c.s("type"));
			if (free && !"H".equals(type)) {
				return "This coupon can only used with Delivery Order.";
			}
			double max = free ? r.f("deliveryCharges") : "P".equals(c.s("amountType")) ? c.f("amount") / 100 * base : c.f("amount");
			if (!free && c.f("maxDiscount") > 0) {
				max = Math.min(max, c.f("maxDiscount"));
			}
			if (discount > max + 0.02) {
				return "The discount of your order does not match coupon " + c.s("code");
			}
			if (points > 0 && !x.yes("allowCouponAndLoyaltyPoint")) {
				return "A coupon and loyalty points can not be used together";
			}
		} else if (discount > 0.005) {
			return "The discount of your order does not match its coupon";
		}
		if (points > 0) {
			int step = st.loyaltyRules.i("minRedeemPoint");
			if (p == null) {
				return "Please log in to redeem loyalty points";
			}
			if (points > st.points(customerId)) {
				return "You don't have enough loyalty points";
			}
			if (step <= 0 || points % step != 0) {
				return "Loyalty points are redeemed in steps of " + step;
			}
			if (loyalty > st.loyaltyRules.f("maxRedeemAmount") * (points / step) + 0.02) {
				return "The loyalty discount does not match the points redeemed";
			}
		} else if (loyalty > 0.005) {
			return "The loyalty discount does not match the points redeemed";
		}
		return creditCheck(r, customerId);
	}

	/** usedCreditDetails must name usable credits with enough left, adding up to creditApplied. */
	private String creditCheck(Req r, int customerId) {
		double sum = 0;
		for (String[] used : usedCredits(r.s("usedCreditDetails"))) {
			Row c = st.byId("credit", (int) num(used[0]));
			boolean usable = c != null && st.current(c, "start", "end")
					&& (c.i("giftCardId") > 0 || (customerId > 0 && c.i("personId") == customerId));
			if (!usable || st.creditLeft(c) < num(used[1]) - 0.005) {
				return "Your credit balance has changed. Please apply the credit again.";
			}
			sum += num(used[1]);
		}
		if (!near(sum, r.f("creditApplied"))) {
			return "The credit applied does not match the credits used. Please apply the credit again.";
		}
		return null;
	}

	/** Whether the order may be paid this way: the payment option of its service, card payments on. */
	private String paymentCheck(String deliveryType, boolean card, double due, double orderTotal) {
		Row x = st.restaurant;
		String option = x.s("D".equals(deliveryType) ? "payOptForDineIn" : "T".equals(deliveryType) ? "payOptForCarryOut"
				: "H".equals(deliveryType) ? "payOptForDelivery" : "paymentConfig");
		if (option.isEmpty()) {
			option = x.s("paymentConfig");
		}
		if (card && (!x.yes("featurePaymentGateway") || "COD".equals(option))) {
			return "Online payment is not available. Please pay at the restaurant.";
		}
		if (!card && due > 0) {
			double max = x.f("maxPayRestaurantAmount") > 0 ? x.f("maxPayRestaurantAmount") : 50;
			if ("ATO".equals(option)) {
				return "Please pay your order by card";
			}
			if (orderTotal > max + 0.005) {
				return "Orders above $" + Store.num(max) + " must be paid by card";
			}
		}
		return null;
	}

	private Double itemPrice(Row item, String label) {
		Row cat = st.byId("category", item.i("categoryId"));
		for (int n = 1; n <= 3; n++) {
			String name = cat == null ? "" : cat.s("lbl" + n + "Name");
			if (!label.isEmpty() && !"null".equals(label) && label.equals(name) && item.f("price" + n) > 0) {
				return item.f("price" + n);
			}
		}
		return label.isEmpty() || "null".equals(label) || cat == null || cat.s("lbl1Name").isEmpty() ? item.f("price1") : null;
	}

	private static Double choicePrice(Row option, String choice) {
		for (String[] c : MenuActions.choices(option)) {
			if (c[0].equals(choice)) {
				return num(c[1]);
			}
		}
		return null;
	}

	private static List<String[]> usedCredits(String details) {
		List<String[]> list = new ArrayList<>();
		for (String entry : split(details, "##")) {
			String[] f = entry.split("~");
			if (f.length == 2 && num(f[1]) > 0) {
				list.add(f);
			}
		}
		return list;
	}

	/** The entries of a list field; "~" lists keep their positions, "#" and "##" lists drop blank and "null" entries. */
	private static String[] split(String value, String separator) {
		if (value == null || value.trim().isEmpty() || "null".equals(value.trim())) {
			return new String[0];
		}
		List<String> list = new ArrayList<>();
		for (String v : value.split(Pattern.quote(separator), -1)) {
			list.add(v);
		}
		while (!list.isEmpty() && list.get(list.size() - 1).trim().isEmpty()) {
			list.remove(list.size() - 1);
		}
		if (!"~".equals(separator)) {
			list.removeIf(v -> v.trim().isEmpty() || "null".equals(v.trim()));
		}
		return list.toArray(new String[0]);
	}

	private static String at(String[] values, int i) {
		return i < values.length && !"null".equals(values[i].trim()) ? values[i].trim() : "";
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	private static boolean near(double a, double b) {
		return Math.abs(a - b) <= 0.01 + Math.abs(b) * 0.0005;
	}

	// ---------------------------------------------------------------- placed orders

	/** ORDER record; [21] P = [22]/[23] are the payment's status and comment, R = the refund's. */
	private String orderRecord(Row o) {
		boolean refund = !o.s("refundStatus").isEmpty();
		return Reply.rec(o.s("id"), o.s("displayId"), o.s("restaurantId"), o.s("customerId"), o.s("couponId"),
				o.s("status"), o.s("orderDate"), o.s("total"), o.s("tip"), o.s("tax"), o.s("discount"), o.s("expDelivery"),
				o.s("orderType"), o.s("frCode"), o.s("frComment"), o.s("deliveryType"), o.s("addressId"),
				o.s("deliveryCharges"), o.s("loyaltyAmt"), o.s("favourite"), o.s("favouriteTag"), refund ? "R" : "P",
				refund ? o.s("refundStatus") : o.s("paymentStatus"), refund ? o.s("refundComment") : o.s("paymentComment"),
				o.s("transId"), o.s("refundTransId"), o.s("cardConv"), o.s("credit"), o.s("delay"), o.s("tipInCash"));
	}

	private List<Row> ordersOf(Req r) {
		List<Row> list = new ArrayList<>();
		if (r.i("customerId") > 0) {
			for (Row o : st.where("order", "customerId", r.i("customerId"))) {
				if (!o.yes("deleted") && (r.i("restaurantId") == 0 || o.i("restaurantId") == r.i("restaurantId"))) {
					list.add(o);
				}
			}
		}
		return list;
	}

	private Reply statuses(Req r) {
		Reply rep = new Reply();
		for (Row o : ordersOf(r)) {
			rep.add(Reply.rec(o.s("id"), o.s("status")));
		}
		return rep;
	}

	/** The customer's orders, leaving out those the app already holds (orderIds). */
	private Reply history(Req r) {
		Set<String> known = new HashSet<>(Arrays.asList(split(r.raw("orderIds"), "~")));
		Reply rep = new Reply();
		for (Row o : ordersOf(r)) {
			if (!known.contains(o.s("id"))) {
				rep.add(orderRecord(o));
			}
		}
		return rep;
	}

	private Reply lines(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null) {
			return Reply.error("Order not found");
		}
		String[] cols = {"menuId", "qty", "price", "label", "options", "notes"};
		String[] names = {"menuIds", "menuQtys", "prices", "priceLabels", "menuOptions", "orderNotes"};
		Reply rep = new Reply();
		List<Row> lines = st.where("orderLine", "orderId", o.s("id"));
		for (int c = 0; c < cols.length; c++) {
			StringBuilder b = new StringBuilder();
			for (Row line : lines) {
				b.append(b.length() > 0 ? "~" : "").append(line.s(cols[c]));
			}
			rep.put(names[c], b.toString());
		}
		return rep;
	}

	/** Cancels an order the restaurant has not started; a paid one is refunded. */
	private Reply cancel(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null) {
			return Reply.error("Order not found");
		}
		if (!"OP".equals(o.s("status")) && !"NP".equals(o.s("status"))) {
			return Reply.error("The order can not be cancelled now");
		}
		o.set("status", "OCL").set("modified", System.currentTimeMillis());
		if ("D".equals(o.s("paymentStatus"))) {
			o.set("refundStatus", "D").set("refundComment", "Refunded to your card").set("refundTransId", "RF" + o.s("transId"));
		}
		return new Reply().put("status", "Y").put("refundStatus", o.s("refundStatus"))
				.put("refundComment", o.s("refundComment")).put("refundTransId", o.s("refundTransId"));
	}

	private Reply favourite(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null) {
			return Reply.error("Order not found");
		}
		o.set("favourite", r.yes("favouriteOrder") ? "Y" : "N").set("favouriteTag", r.text("favouriteOrderTag"));
		return Reply.status("Y");
	}

	private Reply delete(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null || o.yes("deleted")) {
			return Reply.error("Order not found");
		}
		o.set("deleted", "Y");
		return Reply.status("Y");
	}

	private Row fundRaiser(String code) {
		for (Row f : st.t("fundraiser")) {
			if (f.s("code").equalsIgnoreCase(code.trim()) && st.current(f, "start", "end")) {
				return f;
			}
		}
		return null;
	}

	private Reply fundRaiser(Req r) {
		Row f = st.restaurant.yes("featureFundRaiser") ? fundRaiser(r.s("frCode")) : null;
		return f == null ? Reply.status("N") : new Reply().put("status", "Y").put("frTitle", f.s("title"));
	}

	// ---------------------------------------------------------------- loyalty points

	private Reply loyaltyLedger(Req r) {
		Reply rep = new Reply();
		if (r.i("customerId") > 0) {
			for (Row e : st.where("loyalty", "personId", r.i("customerId"))) {
				rep.add(Reply.rec(e.s("id"), e.s("personId"), e.s("orderId"), e.s("points"), e.s("type")));
			}
		}
		return rep;
	}

	private Reply loyaltySetup(Req r) {
		Row l = st.loyaltyRules;
		return new Reply().put("status", "Y").put("loyaltyPointData", Reply.rec(1, st.restoId(), l.s("amountForPoint"),
				l.s("noOfPoint"), l.s("minRedeemPoint"), l.s("maxRedeemAmount")));
	}

	private Reply rules(Reply rep) {
		Row l = st.loyaltyRules;
		return rep.put("LPFormulaDescription", st.loyaltyDescription()).put("MinRedeemPoint", l.s("minRedeemPoint"))
				.put("amountForPoint", l.s("amountForPoint")).put("noOfPoint", l.s("noOfPoint"))
				.put("maxRedeemAmount", l.s("maxRedeemAmount"));
	}

	/** Points redeemable on an order: whole steps of MinRedeemPoint, no more than the order total needs. */
	private Reply redeemablePoints(Req r) {
		int customerId = r.i("customerId");
		int available = customerId > 0 ? st.points(customerId) : 0;
		int step = st.loyaltyRules.i("minRedeemPoint");
		double perStep = st.loyaltyRules.f("maxRedeemAmount");
		double orderTotal = r.f("orderTotal");
		int steps = Math.min(available / step, perStep > 0 ? (int) Math.ceil(orderTotal / perStep - 1e-9) : 0);
		String error = customerId <= 0 ? "Please log in to redeem loyalty points"
				: available < step ? "You need at least " + step + " points to redeem. You have " + available + " points." : "";
		Reply rep = new Reply().put("errorMessage", error)
				.put("successMessage", steps > 0 ? "You can redeem up to " + steps * step + " points" : "")
				.put("redemablePoints", steps * step).put("redemableDiscount", Math.min(steps * perStep, orderTotal))
				.put("availablePoints", available);
		return rules(rep);
	}

	private Reply myPoints(Req r) {
		int customerId = r.i("customerId");
		return rules(new Reply().put("availablePoints", customerId > 0 ? st.points(customerId) : 0)
				.put("pointExpiredIn30Days", customerId > 0 ? st.pointsExpiringIn30Days(customerId) : 0));
	}

	private Reply pointsAllRestaurants(Req r) {
		Row p = st.personByContact(r);
		Reply rep = new Reply();
		if (p != null) {
			rep.add(Reply.rec(st.restoId(), st.points(p.i("id")), st.pointsExpiringIn30Days(p.i("id")),
					st.loyaltyDescription(), st.loyaltyRules.s("minRedeemPoint")));
		}
		return rep;
	}

	// ---------------------------------------------------------------- order comments

	/** COMMENT record. */
	private static String commentRecord(Row c) {
		return Reply.rec(c.s("id"), c.s("orderId"), c.s("comments"), c.s("created"), c.s("createdBy"), c.s("from"),
				c.s("status"));
	}

	private Reply postComment(Req r) {
		Row o = st.byId("order", r.i("orderId"));
		if (o == null) {
			return Reply.error("Order not found");
		}
		if (r.s("comments").isEmpty()) {
			return Reply.error("Please enter a comment");
		}
		Row c = st.insert("comment", new Row().set("orderId", o.s("id")).set("comments", r.text("comments"))
				.set("created", r.l("createdTime") > 0 ? r.l("createdTime") : System.currentTimeMillis())
				.set("createdBy", r.i("createdBy")).set("from", r.s("commentFrom").isEmpty() ? "CS" : r.s("commentFrom"))
				.set("status", "A"));
		return new Reply().put("status", "Y").put("orderCommentId", c.s("id"));
	}

	private Row liveComment(Req r) {
		Row c = st.byId("comment", r.i("orderCommentId"));
		return c == null || "D".equals(c.s("status")) ? null : c;
	}

	private Reply editComment(Req r) {
		Row c = liveComment(r);
		if (c == null) {
			return Reply.error("Comment not found");
		}
		if (!"CS".equals(c.s("from"))) {
			return Reply.error("Only your own comments can be changed");
		}
		if (r.s("comments").isEmpty()) {
			return Reply.error("Please enter a comment");
		}
		c.set("comments", r.text("comments"));
		return Reply.status("Y");
	}

	private Reply deleteComment(Req r) {
		Row c = liveComment(r);
		if (c == null) {
			return Reply.error("Comment not found");
		}
		c.set("status", "D");
		return Reply.status("Y");
	}

	private Reply comments(Req r) {
		Reply rep = new Reply();
		for (Row c : st.where("comment", "orderId", r.i("orderId"))) {
			if (!"D".equals(c.s("status"))) {
				rep.add(commentRecord(c));
			}
		}
		return rep;
	}

	private Reply comment(Req r) {
		Row c = liveComment(r);
		return c == null ? Reply.error("Comment not found") : new Reply().put("status", "Y").put("commentData", commentRecord(c));
	}
}
