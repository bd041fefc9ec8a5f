package resto.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the restaurant app's backend (the RestoWeb web application): a small HTTP server
 * on 127.0.0.1 that answers the app's request processor (POST
 * RestoWeb/AppRequestProcessor?_action=aNNNN&_subAction=sNNNN with form fields, XML replies) from
 * the seed file's data and what the app sends, and serves images (RestoWeb/FileRendererServlet)
 * as plain placeholder PNGs, and the order-tracking web page (RestoWeb/pages/web/Web.jsp?
 * _page=trackOrder&orderId=N) as plain HTML. The app finds it through the system property resto.server.url,
 * whose value is baseUrl().
 *
 * Command line: java resto.standin.StandInServer [port [seed file]] (port 0 = a free port; the
 * seed defaults to stubs/server/seed.txt). Tests use start(...), the restaurant-side methods and
 * the read methods, and stop().
 */
public final class StandInServer {

	private final HttpServer http;
	private final Store store;
	private final Map<String, Action> actions = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private boolean verbose;

	private StandInServer(int port, Path seed) throws IOException {
		store = new Store(seed);
		new MenuActions(store).register(actions);
		new PersonActions(store).register(actions);
		new OrderActions(store).register(actions);
		new BenefitActions(store).register(actions);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/RestoWeb/AppRequestProcessor", this::process);
		http.createContext("/RestoWeb/AppRequest.go", this::process);
		http.createContext("/RestoWeb/FileRendererServlet", this::image);
		http.createContext("/RestoWeb/pages/web/Web.jsp", this::page);
		http.createContext("/RestoWeb/W.go", this::page);
		store.host = "127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a server with the default seed file stubs/server/seed.txt (relative to the working directory). */
	public static StandInServer start(int port) throws IOException {
		return start(port, Paths.get("stubs", "server", "seed.txt"));
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with the data of the seed file. */
	public static StandInServer start(int port, Path seed) throws IOException {
		StandInServer server = new StandInServer(port, seed);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the system property resto.server.url, e.g. http://127.0.0.1:8089/RestoWeb/. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/RestoWeb/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path seed = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "seed.txt");
		StandInServer server = start(port, seed);
		server.verbose = true;
		System.out.println("Backend stand-in serving " + server.baseUrl() + " (seed " + seed + ")");
		System.out.println("Run the app with -Dresto.server.url=" + server.baseUrl());
	}

	// ---------------------------------------------------------------- restaurant side (for tests)

	/** Sets an order's status (OP placed, OPR in progress, ORD ready, PFD out for delivery, OD delivered, OCL cancelled...). */
	public void setOrderStatus(int orderId, String status) {
		synchronized (store) {
			row("order", orderId).set("status", status).set("modified", System.currentTimeMillis());
		}
	}

	/** Sets the delay the restaurant announces for an order, in minutes. */
	public void setOrderDelay(int orderId, int minutes) {
		synchronized (store) {
			row("order", orderId).set("delay", minutes).set("modified", System.currentTimeMillis());
		}
	}

	/** Adds the restaurant's reply (comment from RS) to an order; returns the comment id. */
	public int addOrderReply(int orderId, String text) {
		synchronized (store) {
			row("order", orderId);
			return store.insert("comment", new Row().set("orderId", orderId).set("comments", text)
					.set("created", System.currentTimeMillis()).set("createdBy", 0).set("from", "RS").set("status", "A")).i("id");
		}
	}

	/**
	 * Replies to a feedback: the reply comes back with it in the next feedback sync. The replies
	 * are kept as the app reads them: "time#FD#text" each, joined by "`".
	 */
	public void replyToFeedback(int feedbackId, String reply) {
		synchronized (store) {
			Row f = row("feedback", feedbackId);
			String entry = System.currentTimeMillis() + "#FD#" + reply;
			f.set("reply", f.s("reply").isEmpty() ? entry : f.s("reply") + "`" + entry).set("status", "C")
					.set("modified", System.currentTimeMillis());
		}
	}

	/**
	 * Changes a field of the restaurant record (a name of its 119 fields, e.g. paymentProcessor
	 * STRIPE/AUTHN/PAYPAL, featureCoupon, tax); the what-changed poll then reports the tech
	 * properties (or, for name and address fields, the restaurant) as changed.
	 */
	public void setRestaurantField(String name, String value) {
		synchronized (store) {
			if (!store.restaurant.containsKey(name) && !Arrays.asList(Store.RESTAURANT).contains(name)) {
				throw new IllegalArgumentException("No restaurant field " + name);
			}
			store.restaurant.set(name, value);
			store.touch(Store.INFO_FIELDS.contains(name) ? "Restaurant" : "TechProp");
		}
	}

	public String restaurantField(String name) {
		synchronized (store) {
			return store.restaurantField(name);
		}
	}

	/**
	 * Changes a field of a seed row (tables category, item, option, calendar, calcat, delivery,
	 * banner, coupon, giftcard...), e.g. an item's price1; menu tables count as changed for the
	 * what-changed poll.
	 */
	public void setField(String table, int id, String column, String value) {
		synchronized (store) {
			row(table, id).set(column, value);
			String area = Store.areaOf(table);
			if (area != null) {
				store.touch(area);
			}
		}
	}

	/** Marks an area (Restaurant, TechProp, MenuCategory, MenuItem, MenuOption, RestCal, CalCatAssociation, Banner, DelAddrConfig, AppConfig) changed. */
	public void markChanged(String area) {
		synchronized (store) {
			store.touch(area);
		}
	}

	// ---------------------------------------------------------------- reading the data (for tests)

	/**
	 * Copies of a table's rows: person, address, order, orderLine, comment, feedback, credit, debit,
	 * giftcard, loyalty, couponUse, couponGrant, tracker, or a seed table (category, item, coupon...).
	 */
	public List<Map<String, String>> rows(String table) {
		synchronized (store) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Row r : store.t(table)) {
				list.add(new LinkedHashMap<>(r));
			}
			return list;
		}
	}

	public List<Map<String, String>> persons() {
		return rows("person");
	}

	public List<Map<String, String>> orders() {
		return rows("order");
	}

	/** A copy of the person whose phone, e-mail or social key is the login id, or null. */
	public Map<String, String> personByLogin(String loginId) {
		synchronized (store) {
			Row p = store.personByLogin(loginId);
			return p == null ? null : new LinkedHashMap<>(p);
		}
	}

	/** A copy of the order with this server order id, or null. */
	public Map<String, String> order(int orderId) {
		synchronized (store) {
			Row o = store.byId("order", orderId);
			return o == null ? null : new LinkedHashMap<>(o);
		}
	}

	/** The GCM registration key stored against the person, or null. */
	public String gcmKey(int personId) {
		synchronized (store) {
			Row p = store.person(personId);
			return p == null || p.s("gcmKey").isEmpty() ? null : p.s("gcmKey");
		}
	}

	/** The person's loyalty points. */
	public int loyaltyPoints(int personId) {
		synchronized (store) {
			return store.points(personId);
		}
	}

	/** The balance of a gift card, or -1 for an unknown number. */
	public double giftCardBalance(String number) {
		synchronized (store) {
			Row gc = store.giftCard(number);
			return gc == null ? -1 : store.balance(gc);
		}
	}

	private Row row(String table, int id) {
		Row r = store.byId(table, id);
		if (r == null) {
			throw new IllegalArgumentException("No " + table + " " + id);
		}
		return r;
	}

	// ---------------------------------------------------------------- HTTP

	private void process(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset charset = StandardCharsets.ISO_8859_1;
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
		}
		parseForm(ex.getRequestURI().getRawQuery(), charset, fields);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, fields);
		String key = fields.get("_action") + "/" + fields.get("_subAction");
		Action action = actions.get(key);
		Reply reply;
		try {
			synchronized (store) {
				reply = action == null ? Reply.error("Unknown request " + key) : action.run(new Req(fields));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.error("Error While Processing Request With Backend Service");
		}
		if (verbose) {
			System.out.println(key + " " + fields.keySet());
		}
		send(ex, 200, "text/xml; charset=UTF-8", reply.xml().getBytes(StandardCharsets.UTF_8));
	}

	private static void parseForm(String form, Charset charset, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static final Map<String, String> STATUS = Map.of("NP", "Not paid", "OP", "Placed", "OPR", "In progress",
			"ORD", "Ready", "PFD", "Out for delivery", "OD", "Delivered", "OCL", "Cancelled");

	/** The trackOrder page: the order's number, status, items and total, or "no such order". */
	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, q);
		if (!"trackOrder".equals(q.get("_page"))) {
			send(ex, 404, "text/plain", "No such page".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder b = new StringBuilder("<html><body>");
		synchronized (store) {
			Row o = store.byId("order", new Req(q).i("orderId"));
			if (o == null) {
				b.append("<h2>No such order</h2>");
			} else {
				b.append("<h2>Order ").append(o.s("displayId")).append("</h2><p>Status: ")
						.append(STATUS.getOrDefault(o.s("status"), o.s("status"))).append("</p><table>");
				for (Row line : store.where("orderLine", "orderId", o.s("id"))) {
					Row item = store.byId("item", line.i("menuId"));
					b.append("<tr><td>").append(Store.num(line.f("qty"))).append(" x ")
							.append(item == null ? line.s("menuId") : item.s("shortDesc").replace("&", "&amp;").replace("<", "&lt;"))
							.append("</td><td>$").append(String.format("%.2f", line.f("price") * line.f("qty"))).append("</td></tr>");
				}
				double total = o.f("total") + o.f("tax") + o.f("tip") + o.f("deliveryCharges") + o.f("cardConv")
						- o.f("discount") - o.f("loyaltyAmt");
				b.append("</table><p>Total: $").append(String.format("%.2f", total)).append("</p>");
			}
		}
		send(ex, 200, "text/html; charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A placeholder PNG: a filled circle in a colour made from the requested name, on a light ground. */
	private void image(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, q);
		String name = q.containsKey("fileName") ? q.get("fileName") : q.get("objectType") + "-" + q.get("objectId");
		byte[] png;
		synchronized (images) {
			png = images.get(name);
			if (png == null) {
				int w = 160;
				int h = 120;
				int colour = 0xFF000000 | (name.hashCode() & 0x7F7F7F) + 0x404040;
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						int dx = x - w / 2;
						int dy = y - h / 2;
						img.setRGB(x, y, dx * dx + dy * dy <= 45 * 45 ? colour : 0xFFF2F2F2);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				png = out.toByteArray();
				images.put(name, png);
			}
		}
		send(ex, 200, "image/png", "HEAD".equals(ex.getRequestMethod()) ? null : png);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
