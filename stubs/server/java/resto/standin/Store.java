package resto.standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the backend stand-in: the seed file's restaurant, menu and offers, and what the app
 * sends while it runs (persons, addresses, orders, comments, feedback...), as tables of Rows.
 * Callers hold the lock of the Store while they use it.
 */
final class Store {

	/** RESTAURANT record (a1019/s2001): field name at each position 0-118. */
	static final String[] RESTAURANT = {
		"restoId", "restoName", "address1", "address1line", "phoneNo", "emailId", "latitude", "longitude", "zipCode",
		"tip", "tax", "timeZone", "dateFormat", "currency", "debugMode",
		"orderDeliveryTime", "showMenuImages", "minimumDelAmount", "deliveryCharges",
		"featureOrder", "featureCoupon", "featureFundRaiser", "featureLoyaltyPoint", "cateringSupport", "urlOfflineSupport",
		"deliveryOptnDineIn", "deliveryOptnCarryOut", "deliveryOptnDelivery", "allowableZipCodes", "featureCommunication",
		"lastModifiedTime4TechProp",
		"orderPickupTime", "orderDineInTime", "maxTipAmt", "featureOrderNotes", "featureOrderComment", "restoReviewUrl",
		"buffetSupport", "buffetBtnName", "buffetBtnAlert", "currentAppVersion", "appMarketURL", "allowCouponAndLoyaltyPoint",
		"featurePaymentGateway", "paymentConfig", "publishableKey",
		"featureBuffet", "buffetLine1", "buffetLine2", "buffetLine3", "buffetImage1", "buffetImage2", "buffetImage3",
		"featureWifi", "wifiSSID", "wifiPassword", "wifiSecurityMode", "wifiMode", "paymentProcessor",
		"thirdPartyDelURL", "defaultVegNonveg", "vegNonvegIndicator", "cardConvFees", "testMode", "facebookPageURL",
		"unused65", "iOsAppURL",
		"referralBenefits", "featureReferral", "referralCustDisc", "referralCustFrndDisc", "referralBenefitsType",
		"referralMsg", "referralEndDate",
		"unused74", "restWebSiteURL", "onlyTodaysOrder", "paymentMode", "earnLoyaltyPointsWithCoupon",
		"facebookShareURL", "facebookShareText",
		"unused81", "unused82", "unused83", "unused84",
		"payOptForDineIn", "payOptForCarryOut", "payOptForDelivery", "suspendOrders", "suspendOrderReasons",
		"deliveryDistUnit", "forceUpgradeAndroidVersion", "unused92", "unused93", "unused94",
		"showDelTypeIcons", "onlyCCForGiftCard", "unused97", "showOrderBanner", "unused99", "unused100", "unused101",
		"featureGiftCard", "featureGiftAMeal", "featureCredit", "unused105", "defaultTip", "timeSlotInterval",
		"androidPayFeature", "maxPayRestaurantAmount", "androidPayMode", "discountAllowOnlyCreditCard",
		"adhocPublishableKey", "adhocPaymentProcessor", "maxDays4AdvanceOrder", "featureBuyGiftCard",
		"showClosingDealPopup", "unused117", "state"};

	/** Restaurant fields that a1019/s2099 (RESTINFO) carries; changing one is a restaurant change, the others tech props. */
	static final List<String> INFO_FIELDS = Arrays.asList("restoName", "address1", "address1line", "phoneNo", "emailId",
			"latitude", "longitude", "zipCode", "state");

	/** Areas whose modification time a1019/s2026 compares, and the table each holds. */
	static final String[][] AREAS = {{"NewRestaurant", ""}, {"Restaurant", ""}, {"TechProp", ""},
		{"MenuCategory", "category"}, {"MenuItem", "item"}, {"MenuOption", "option"}, {"RestCal", "calendar"},
		{"CalCatAssociation", "calcat"}, {"Banner", "banner"}, {"DelAddrConfig", "delivery"}, {"AppConfig", ""}};

	static final long DAY = 24L * 3600 * 1000;

	final Row restaurant = new Row();
	final Map<String, String> appConfig = new LinkedHashMap<>();
	final Row loyaltyRules = new Row();
	final Map<String, List<Row>> tables = new HashMap<>();
	final Map<String, Long> modified = new HashMap<>();
	/** host:port of this server, the deployment's server URL in the master-app directory. */
	String host = "";

	Store(Path seed) throws IOException {
		load(Files.readAllLines(seed, StandardCharsets.UTF_8));
		long now = System.currentTimeMillis();
		for (String[] area : AREAS) {
			modified.put(area[0], now);
		}
		for (Row p : t("person")) {
			if (p.i("points") > 0) {
				insert("loyalty", new Row().set("personId", p.s("id")).set("orderId", 0).set("points", p.s("points"))
						.set("type", "A").set("created", now));
			}
			p.remove("points");
			p.set("type", "SUB");
		}
		for (Row c : t("credit")) {
			if (c.s("created").isEmpty()) {
				c.set("created", now);
			}
		}
		for (Row gc : t("giftcard")) {
			insert("credit", new Row().set("personId", 0).set("giftCardId", gc.s("id")).set("amount", gc.s("amount"))
					.set("type", "GR").set("comments", "Gift card " + gc.s("number")).set("created", now)
					.set("start", "").set("end", gc.s("expiry")));
			gc.remove("amount");
		}
		for (Row offer : t("giftcardoffer")) {
			for (int n = 1; n <= offer.i("stock"); n++) {
				t("gcStock").add(new Row().set("id", offer.i("id") * 100 + n).set("offerId", offer.s("id")).set("sold", "N"));
			}
		}
	}

	/** Reads the seed: [section] lines, "key = value" in property sections, else a "|" header and rows. */
	private void load(List<String> lines) {
		String section = null;
		String[] header = null;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				section = line.substring(1, line.length() - 1).trim();
				header = null;
				continue;
			}
			Map<String, String> props = "restaurant".equals(section) ? restaurant
					: "appconfig".equals(section) ? appConfig : "loyalty".equals(section) ? loyaltyRules : null;
			if (props != null) {
				int eq = line.indexOf('=');
				props.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
			} else if (header == null) {
				header = cells(line);
			} else {
				String[] cells = cells(line);
				Row row = new Row();
				for (int c = 0; c < header.length; c++) {
					row.set(header[c], c < cells.length ? unescape(cells[c]) : "");
				}
				t(section).add(row);
			}
		}
	}

	private static String[] cells(String line) {
		String[] cells = line.split("\\|", -1);
		for (int c = 0; c < cells.length; c++) {
			cells[c] = cells[c].trim();
		}
		return cells;
	}

	private static String unescape(String v) {
		return v.replace("\\n", "\n");
	}

	// ---------------------------------------------------------------- tables

	List<Row> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	Row find(String table, String col, Object value) {
		String v = String.valueOf(value);
		for (Row r : t(table)) {
			if (r.s(col).equals(v)) {
				return r;
			}
		}
		return null;
	}

	Row byId(String table, int id) {
		return id > 0 ? find(table, "id", id) : null;
	}

	List<Row> where(String table, String col, Object value) {
		String v = String.valueOf(value);
		List<Row> list = new ArrayList<>();
		for (Row r : t(table)) {
			if (r.s(col).equals(v)) {
				list.add(r);
			}
		}
		return list;
	}

	/** Adds the row with the next free id (largest id + 1). */
	Row insert(String table, Row row) {
		int max = 0;
		for (Row r : t(table)) {
			max = Math.max(max, r.i("id"));
		}
		Row withId = new Row().set("id", max + 1);
		withId.putAll(row);
		withId.set("id", max + 1);
		t(table).add(withId);
		return withId;
	}

	void touch(String area) {
		modified.put(area, Math.max(System.currentTimeMillis(), modified.getOrDefault(area, 0L) + 1));
	}

	long modified(String area) {
		return modified.getOrDefault(area, 0L);
	}

	/** The s2026 area of a seed table, or null. */
	static String areaOf(String table) {
		for (String[] area : AREAS) {
			if (area[1].equals(table)) {
				return area[0];
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- restaurant

	int restoId() {
		return restaurant.i("restoId");
	}

	/** True when the request is for this restaurant (0 or blank meaning "any"). */
	boolean ours(Req r, String field) {
		int id = r.i(field);
		return id == 0 || id == restoId();
	}

	String restaurantRecord() {
		Object[] f = new Object[RESTAURANT.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = restaurantField(RESTAURANT[i]);
		}
		return Reply.rec(f);
	}

	String restaurantField(String name) {
		if ("lastModifiedTime4TechProp".equals(name)) {
			return String.valueOf(modified("TechProp"));
		}
		if ("referralEndDate".equals(name)) {
			return String.valueOf(date(restaurant.s(name), true));
		}
		return restaurant.s(name);
	}

	/** Ad-hoc (gift card) payment processor, else the restaurant's. */
	String adhocProcessor() {
		String p = restaurant.s("adhocPaymentProcessor");
		return p.isEmpty() ? restaurant.s("paymentProcessor") : p;
	}

	// ---------------------------------------------------------------- persons

	Row person(int id) {
		return byId("person", id);
	}

	/** The first person whose phone, e-mail or social key is this login id. */
	Row personByLogin(String loginId) {
		return login(loginId, null);
	}

	/** The person with this login id (phone, e-mail or social key) and password (null = any password). */
	Row login(String loginId, String password) {
		String id = loginId == null ? "" : loginId.trim();
		if (id.isEmpty()) {
			return null;
		}
		for (Row p : t("person")) {
			boolean idMatches = (!digits(id).isEmpty() && !id.contains("@") && digits(id).equals(digits(p.s("phone"))))
					|| id.equalsIgnoreCase(p.s("email")) || id.equals(p.s("socialKey"));
			if (idMatches && (password == null || password.equals(p.s("password")))) {
				return p;
			}
		}
		return null;
	}

	/** The person the master-app requests name by emailId, phoneNo or socialKey. */
	Row personByContact(Req r) {
		for (String f : new String[] {"socialKey", "emailId", "phoneNo"}) {
			Row p = personByLogin(r.s(f));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	// ---------------------------------------------------------------- loyalty

	int points(int personId) {
		int sum = 0;
		for (Row e : where("loyalty", "personId", personId)) {
			sum += e.i("points");
		}
		return Math.max(0, sum);
	}

	/** Earned points lapse a year after they were given: those that do so within 30 days. */
	int pointsExpiringIn30Days(int personId) {
		long now = System.currentTimeMillis();
		int sum = 0;
		for (Row e : where("loyalty", "personId", personId)) {
			long lapse = e.l("created") + 365 * DAY;
			if (e.i("points") > 0 && lapse >= now && lapse <= now + 30 * DAY) {
				sum += e.i("points");
			}
		}
		return Math.min(sum, points(personId));
	}

	String loyaltyDescription() {
		return loyaltyRules.s("description");
	}

	// ---------------------------------------------------------------- coupons

	Row couponByCode(String code) {
		for (Row c : t("coupon")) {
			if (c.s("code").equalsIgnoreCase(code.trim())) {
				return c;
			}
		}
		return null;
	}

	boolean current(Row row, String start, String end) {
		long now = System.currentTimeMillis();
		long s = date(row.s(start), false);
		long e = date(row.s(end), true);
		return (s == 0 || s <= now) && (e == 0 || now <= e);
	}

	/** Uses left for the person: the per-person and the total limits (0 = no limit). */
	int couponRemaining(Row c, int personId) {
		int used = 0;
		int usedByPerson = 0;
		for (Row u : where("couponUse", "couponId", c.s("id"))) {
			used++;
			if (personId > 0 && u.i("personId") == personId) {
				usedByPerson++;
			}
		}
		int left = c.i("total") > 0 ? c.i("total") - used : 999;
		if (c.i("perPerson") > 0) {
			left = Math.min(left, c.i("perPerson") - usedByPerson);
		}
		return Math.max(0, left);
	}

	boolean couponGranted(Row c, int personId) {
		for (Row g : where("couponGrant", "couponId", c.s("id"))) {
			if (g.i("personId") == personId) {
				return true;
			}
		}
		return false;
	}

	/** Listed to everyone, or given to this person (by code, sharing, referral). */
	boolean couponVisible(Row c, int personId) {
		return c.yes("listed") || (personId > 0 && couponGranted(c, personId));
	}

	void grantCoupon(Row c, int personId) {
		if (personId > 0 && !couponGranted(c, personId)) {
			insert("couponGrant", new Row().set("couponId", c.s("id")).set("personId", personId)
					.set("created", System.currentTimeMillis()));
		}
	}

	/** COUPON record. */
	String couponRecord(Row c, int personId) {
		return Reply.rec(c.s("id"), restoId(), c.s("amount"), c.s("amountType"), c.s("minOrder"),
				date(c.s("start"), false), date(c.s("end"), true), c.s("perPerson"), c.s("total"), c.s("usageType"),
				couponRemaining(c, personId), c.s("code"), c.s("description"), c.s("nonMonetary"), c.s("maxDiscount"),
				c.s("masterLink"), c.s("type"));
	}

	// ---------------------------------------------------------------- credits and gift cards

	Row giftCard(String number) {
		String n = number == null ? "" : number.trim();
		return n.isEmpty() ? null : find("giftcard", "number", n);
	}

	double debited(Row credit) {
		double sum = 0;
		for (Row d : where("debit", "creditId", credit.s("id"))) {
			sum += d.f("amount");
		}
		return sum;
	}

	double creditLeft(Row credit) {
		return credit.f("amount") - debited(credit);
	}

	List<Row> giftCardCredits(Row gc) {
		List<Row> list = new ArrayList<>();
		for (Row c : where("credit", "giftCardId", gc.s("id"))) {
			if (current(c, "start", "end")) {
				list.add(c);
			}
		}
		return list;
	}

	double balance(Row gc) {
		double sum = 0;
		for (Row c : giftCardCredits(gc)) {
			sum += creditLeft(c);
		}
		return round(sum);
	}

	/** The person's own credits and the credits of the gift cards attached to the person. */
	List<Row> creditsOf(int personId) {
		List<Row> list = new ArrayList<>();
		if (personId <= 0) {
			return list;
		}
		for (Row c : t("credit")) {
			Row gc = byId("giftcard", c.i("giftCardId"));
			boolean mine = gc == null ? c.i("personId") == personId : gc.i("personId") == personId;
			if (mine && current(c, "start", "end")) {
				list.add(c);
			}
		}
		return list;
	}

	/** CREDIT record; a gift card's credits share the card's id as credit object id. */
	String creditRecord(Row c) {
		return Reply.rec(c.s("id"), restoId(), c.s("amount"), c.s("comments"), c.s("created"),
				date(c.s("start"), false), date(c.s("end"), true), c.s("type"),
				c.i("giftCardId") > 0 ? c.s("giftCardId") : c.s("id"), debited(c), c.s("notes"));
	}

	String debitRecord(Row d) {
		return Reply.rec(d.s("id"), restoId(), d.s("orderId"), d.s("amount"), d.s("comments"), d.s("created"),
				d.s("creditId"), d.s("notes"));
	}

	Row addCredit(int personId, int giftCardId, double amount, String type, String comments) {
		return insert("credit", new Row().set("personId", personId).set("giftCardId", giftCardId).set("amount", num(amount))
				.set("type", type).set("comments", comments).set("created", System.currentTimeMillis())
				.set("start", "").set("end", ""));
	}

	// ---------------------------------------------------------------- delivery

	/**
	 * The delivery charge for an address by the zip-code rules first, then the distance rules
	 * (metres), as the app reckons it; total < 0 means any order total. Null when no rule delivers.
	 */
	Double deliveryCharge(String zip, double distance, double total) {
		List<Row> zipRules = new ArrayList<>();
		List<Row> distanceRules = new ArrayList<>();
		for (Row d : t("delivery")) {
			if (!d.s("zipCode").isEmpty()) {
				if (d.s("zipCode").equals(zip.trim())) {
					zipRules.add(d);
				}
			} else if (d.f("distance") > 0 && distance > 0 && distance <= d.f("distance")) {
				distanceRules.add(d);
			}
		}
		distanceRules.sort((a, b) -> Double.compare(a.f("distance"), b.f("distance")));
		zipRules.addAll(distanceRules);
		for (Row d : zipRules) {
			boolean any = d.f("minOrderTotal") <= 0 && d.f("maxOrderTotal") <= 0;
			if (total < 0 || any || (total >= d.f("minOrderTotal") && (d.f("maxOrderTotal") <= 0 || total <= d.f("maxOrderTotal")))) {
				return "P".equalsIgnoreCase(d.s("chargesType")) ? Math.max(0, total) * d.f("charges") / 100 : d.f("charges");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- calendar

	/** Open status now: O open, C closed (outside the hours), CD closed day, H holiday; and the next opening (ms, 0 = open now). */
	Object[] openStatus() {
		long now = System.currentTimeMillis();
		for (Row c : where("calendar", "type", "HL")) {
			if (date(c.s("start"), false) <= now && now <= date(c.s("end"), true)) {
				return new Object[] {"H", nextOpening(date(c.s("end"), true))};
			}
		}
		LocalDate today = LocalDate.now();
		if (closedDay(today)) {
			return new Object[] {"CD", nextOpening(now)};
		}
		for (Row c : where("calendar", "type", "OP")) {
			if (dayFlag(c, today) && at(today, c.s("start")) <= now && now <= at(today, c.s("end")) + 59999) {
				return new Object[] {"O", 0L};
			}
		}
		return new Object[] {"C", nextOpening(now)};
	}

	/** The first opening-hours start after the given time, within a week; 0 if none. */
	long nextOpening(long after) {
		for (int d = 0; d < 8; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			long first = 0;
			for (Row c : where("calendar", "type", "OP")) {
				long start = at(day, c.s("start"));
				if (!closedDay(day) && dayFlag(c, day) && start > after && (first == 0 || start < first)) {
					first = start;
				}
			}
			if (first > 0) {
				return first;
			}
		}
		return 0L;
	}

	private boolean closedDay(LocalDate day) {
		for (Row c : where("calendar", "type", "CD")) {
			if (dayFlag(c, day)) {
				return true;
			}
		}
		return false;
	}

	/** The calendar's flag for the day; its days column has one Y/N per day from Sunday to Saturday. */
	static boolean dayFlag(Row calendar, LocalDate day) {
		int dow = day.getDayOfWeek().getValue() % 7;
		String days = calendar.s("days");
		return days.length() > dow && days.charAt(dow) == 'Y';
	}

	// ---------------------------------------------------------------- values

	/** A seed date (yyyy-MM-dd, local start or end of day), or epoch ms; blank or "-" is 0. */
	static long date(String v, boolean endOfDay) {
		String s = v == null ? "" : v.trim();
		if (s.isEmpty() || "-".equals(s) || "0".equals(s)) {
			return 0L;
		}
		if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
			LocalDate d = LocalDate.parse(s);
			LocalDateTime t = endOfDay ? d.atTime(LocalTime.MAX) : d.atStartOfDay();
			return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
		return Long.parseLong(s);
	}

	/** A time of day (HH:mm) on the given day, in ms; blank is 0. */
	static long at(LocalDate day, String hhmm) {
		if (hhmm == null || hhmm.trim().isEmpty() || "-".equals(hhmm.trim())) {
			return 0L;
		}
		return day.atTime(LocalTime.parse(hhmm.trim())).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static double round(double v) {
		return Math.round(v * 100) / 100d;
	}

	/** Money and other numbers as the replies carry them: at most two decimals, no exponent. */
	static String num(double v) {
		return BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString();
	}
}
