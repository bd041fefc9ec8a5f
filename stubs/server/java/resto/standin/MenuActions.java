package resto.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Restaurant, menu and directory requests: a1019 (restaurant, tech props, changes, config,
 * banners), a1020/a1021 (categories, items, options), a1026 (calendar), a1029 (delivery rules)
 * and a1047 (master-app directory, ad-hoc payment config).
 */
final class MenuActions {

	private final Store st;

	MenuActions(Store st) {
		this.st = st;
	}

	void register(Map<String, Action> m) {
		m.put("a1019/s2001", this::restaurants);
		m.put("a1019/s2099", this::restaurantInfo);
		m.put("a1019/s1018", this::techProps);
		m.put("a1019/s2035", this::featureFlags);
		m.put("a1019/s2026", this::changes);
		m.put("a1019/s2071", this::appConfig);
		m.put("a1019/s2083", this::banners);
		m.put("a1019/s2103", this::miscTracker);
		m.put("a1020/s2002", this::categories);
		m.put("a1020/s2009", this::category);
		m.put("a1020/s2003", this::items);
		m.put("a1020/s2049", this::calCat);
		m.put("a1021/s2016", this::options);
		m.put("a1026/s2017", this::calendar);
		m.put("a1029/s2058", this::deliveryRules);
		m.put("a1047/s2001", this::deployments);
		m.put("a1047/s2026", this::directoryChanges);
		m.put("a1047/s2142", this::openStatus);
		m.put("a1047/s2163", this::adhocPayment);
	}

	private Reply restaurants(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			rep.put("facilityName", st.restaurant.s("facilityName"));
			rep.add(st.restaurantRecord());
		}
		return rep;
	}

	private Reply restaurantInfo(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			Object[] f = new Object[Store.INFO_FIELDS.size() + 1];
			f[0] = st.restoId();
			for (int i = 0; i < Store.INFO_FIELDS.size(); i++) {
				f[i + 1] = st.restaurantField(Store.INFO_FIELDS.get(i));
			}
			rep.add(Reply.rec(f));
		}
		return rep;
	}

	/** TECHPROP: [0] restaurant id, then RESTAURANT fields 9-116. */
	private Reply techProps(Req r) {
		Object[] f = new Object[109];
		f[0] = st.restoId();
		for (int k = 1; k <= 108; k++) {
			f[k] = st.restaurantField(Store.RESTAURANT[k + 8]);
		}
		return new Reply().add(Reply.rec(f));
	}

	private Reply featureFlags(Req r) {
		String[] names = {"featureOrder", "featureCoupon", "featureFundRaiser", "featureLoyaltyPoint", "cateringSupport",
			"urlOfflineSupport", "featureCommunication", "unused", "featureOrderNotes", "featureOrderComment",
			"featurePaymentGateway", "featureBuffet", "featureWifi", "featureReferral"};
		Object[] f = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			f[i] = st.restaurant.s(names[i]);
		}
		return new Reply().put("featureTechProp", Reply.rec(f));
	}

	/** Y for each area modified after the app's last sync time. */
	private Reply changes(Req r) {
		long since = r.l("lastModifiedTimeForTechProp");
		Reply rep = new Reply();
		for (String[] area : Store.AREAS) {
			String name = "NewRestaurant".equals(area[0]) ? "hasNewRestaurant" : "hasChangesFor" + area[0];
			rep.put(name, st.modified(area[0]) > since ? "Y" : "N");
		}
		return rep;
	}

	private Reply appConfig(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			for (Map.Entry<String, String> e : st.appConfig.entrySet()) {
				rep.put(e.getKey(), e.getValue());
			}
		}
		return rep;
	}

	/** Banners not yet ended. */
	private Reply banners(Req r) {
		Reply rep = new Reply();
		long now = System.currentTimeMillis();
		for (Row b : st.t("banner")) {
			long end = Store.date(b.s("end"), true);
			if (end == 0 || end >= now) {
				rep.add(Reply.rec(b.s("id"), Store.date(b.s("start"), false), end, st.modified("Banner"), b.s("type"),
						b.s("heading"), b.s("description"), b.s("image"), b.s("bgColor"), b.s("txtColor"),
						st.modified("Banner"), b.s("textSize"), b.s("font"), b.s("opacity")));
			}
		}
		return rep.put("status", "Y");
	}

	private Reply miscTracker(Req r) {
		st.insert("tracker", new Row().set("personId", r.i("personId")).set("restaurantId", r.i("restaurantId"))
				.set("purposeCode", r.s("purposeCode")).set("comments", r.s("comments"))
				.set("created", System.currentTimeMillis()));
		return Reply.status("Y");
	}

	private String categoryRecord(Row c) {
		return Reply.rec(c.s("id"), st.restoId(), c.s("shortDesc"), c.s("longDesc"), c.s("sequence"),
				c.s("lbl1Name"), c.s("lbl2Name"), c.s("lbl3Name"), c.s("lbl1Desc"), c.s("lbl2Desc"), c.s("lbl3Desc"),
				c.s("image"), c.s("type"), st.modified("MenuCategory"), c.s("dealDisplayLimit"), c.s("dealOrderLimit"),
				c.s("showInMenuList"), c.s("singleSelectDeal"));
	}

	private Reply categories(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			for (Row c : st.t("category")) {
				rep.add(categoryRecord(c));
			}
		}
		return rep;
	}

	private Reply category(Req r) {
		Row c = st.byId("category", r.i("menuCategoryId"));
		return c == null ? Reply.error("Menu category not found") : new Reply().put("categoryData", categoryRecord(c));
	}

	/** MENUITEM records of a category (0 = all). */
	private Reply items(Req r) {
		Reply rep = new Reply();
		if (!st.ours(r, "restaurantId")) {
			return rep;
		}
		for (Row i : st.t("item")) {
			if (r.i("categoryId") == 0 || r.i("categoryId") == i.i("categoryId")) {
				rep.add(Reply.rec(i.s("id"), st.restoId(), i.s("categoryId"), i.s("shortDesc"), i.s("longDesc"),
						i.s("sequence"), i.s("price1"), i.s("price2"), i.s("price3"), i.s("image"), st.modified("MenuItem"),
						i.s("vnType"), i.s("minQty"), i.s("prepDays"), i.s("prepMinutes"), Store.date(i.s("expiry"), true)));
			}
		}
		return rep;
	}

	private Reply calCat(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			for (Row a : st.t("calcat")) {
				rep.add(Reply.rec(a.s("id"), st.restoId(), a.s("calendarId"), a.s("categoryId"), a.s("menuId"),
						st.modified("CalCatAssociation")));
			}
		}
		return rep;
	}

	/** OPTION records (58 fields: names of choices 1-25 and their prices at their positions). */
	private Reply options(Req r) {
		Reply rep = new Reply();
		if (!st.ours(r, "restaurantId")) {
			return rep;
		}
		for (Row o : st.t("option")) {
			if (r.i("menuId") != 0 && r.i("menuId") != o.i("menuId")) {
				continue;
			}
			Object[] f = new Object[58];
			f[0] = o.s("id");
			f[1] = o.s("menuId");
			f[2] = st.restoId();
			f[3] = o.s("description");
			f[9] = st.modified("MenuOption");
			f[15] = o.s("singleSelect");
			f[16] = o.s("sequence");
			f[27] = o.s("priceLabel").isEmpty() ? "null" : o.s("priceLabel");
			List<String[]> choices = choices(o);
			for (int n = 0; n < 25; n++) {
				String[] ch = n < choices.size() ? choices.get(n) : new String[] {"", "0"};
				f[namePos(n)] = ch[0];
				f[pricePos(n)] = ch[1];
			}
			rep.add(Reply.rec(f));
		}
		return rep;
	}

	/** The choices "name=price, ..." of an option row as {name, price}. */
	static List<String[]> choices(Row option) {
		List<String[]> list = new ArrayList<>();
		for (String c : option.s("choices").split(",")) {
			if (!c.trim().isEmpty()) {
				String[] np = c.split("=");
				list.add(new String[] {np[0].trim(), np.length > 1 ? np[1].trim() : "0"});
			}
		}
		return list;
	}

	private static int namePos(int n) {
		return n < 5 ? 4 + n : n < 10 ? 17 + n - 5 : 28 + n - 10;
	}

	private static int pricePos(int n) {
		return n < 5 ? 10 + n : n < 10 ? 22 + n - 5 : 43 + n - 10;
	}

	/** CALENDAR records; opening hours carry today's date with their time of day. */
	private Reply calendar(Req r) {
		Reply rep = new Reply();
		if (!st.ours(r, "restaurantId")) {
			return rep;
		}
		LocalDate today = LocalDate.now();
		for (Row c : st.t("calendar")) {
			String type = c.s("type");
			if (!r.s("calenderType").isEmpty() && !r.s("calenderType").equals(type)) {
				continue;
			}
			long start;
			long end;
			long orderEnd;
			if ("OP".equals(type)) {
				start = Store.at(today, c.s("start"));
				end = Store.at(today, c.s("end"));
				orderEnd = Store.at(today, c.s("orderEnd").isEmpty() ? c.s("end") : c.s("orderEnd"));
			} else {
				start = Store.date(c.s("start"), false);
				end = Store.date(c.s("end"), true);
				orderEnd = end;
			}
			Object[] f = new Object[19];
			f[0] = c.s("id");
			f[1] = st.restoId();
			f[2] = c.s("tag");
			f[3] = start;
			f[4] = end;
			f[5] = orderEnd;
			f[6] = type;
			for (int d = 0; d < 7; d++) {
				f[7 + d] = c.s("days").length() > d ? String.valueOf(c.s("days").charAt(d)) : "N";
			}
			f[14] = st.modified("RestCal");
			f[15] = c.s("dineIn");
			f[16] = c.s("carryOut");
			f[17] = c.s("delivery");
			f[18] = "OP".equals(type) ? Store.at(today, c.s("firstOrder")) : 0L;
			rep.add(Reply.rec(f));
		}
		return rep;
	}

	private Reply deliveryRules(Req r) {
		Reply rep = new Reply();
		if (st.ours(r, "restaurantId")) {
			for (Row d : st.t("delivery")) {
				rep.add(Reply.rec(d.s("id"), st.restoId(), d.s("zipCode"), d.s("distance"), d.s("charges"),
						st.modified("DelAddrConfig"), d.s("chargesType"), d.s("maxOrderTotal"), d.s("minOrderTotal")));
			}
		}
		return rep;
	}

	/** DEPLOYMENT record of the restaurant for the master-app directory. */
	private Reply deployments(Req r) {
		Reply rep = new Reply();
		if (!st.ours(r, "restaurantId")) {
			return rep;
		}
		Row p = st.personByContact(r);
		long visited = 0;
		if (p != null) {
			for (Row o : st.where("order", "customerId", p.s("id"))) {
				visited = Math.max(visited, o.l("orderDate"));
			}
		}
		Row x = st.restaurant;
		Object[] open = st.openStatus();
		int userId = visited > 0 ? p.i("id") : 0;   // the person's id here once they have ordered: the app lists the restaurant as last visited
		rep.add(Reply.rec(x.s("organizationId"), x.s("facilityId"), 1, x.s("restoName"), st.restoId(), st.host, userId,
				x.s("address1"), x.s("address1line"), x.s("cuisines"), x.s("zipCode"), x.s("longitude"), x.s("latitude"),
				x.s("deliveryOptnDineIn"), x.s("deliveryOptnCarryOut"), x.s("deliveryOptnDelivery"), x.s("cuisines"),
				visited, open[0], x.s("featureCredit"), open[1], x.s("adhocPublishableKey"), st.adhocProcessor(),
				x.s("featureBuyGiftCard"), "", x.s("forceUpgradeAndroidVersion"), x.s("state")));
		return rep;
	}

	private Reply directoryChanges(Req r) {
		long since = r.l("lastCyncTime");
		boolean changed = st.modified("NewRestaurant") > since || st.modified("Restaurant") > since
				|| st.modified("TechProp") > since;
		return new Reply().put("hasChanges4Rest4MasterApp", changed ? "Y" : "N");
	}

	private Reply openStatus(Req r) {
		Object[] open = st.openStatus();
		return new Reply().add(Reply.rec(st.restoId(), open[0], open[1]));
	}

	private Reply adhocPayment(Req r) {
		return new Reply().put("status", "Y").put("publicKey", st.restaurant.s("adhocPublishableKey"))
				.put("paymentProcessor", st.adhocProcessor());
	}
}
