// Stands in for the app's HTTP JSON API server: a small working replacement on the JDK's HttpServer
// that computes every answer from seed.json, the request and the in-memory member state.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	private static final int PAGE_SIZE = 5;

	private final HttpServer server;

	private final String address;

	private final JSONObject seed;

	private final Map<String, JSONObject> merchants = new LinkedHashMap<String, JSONObject>();

	private final Map<String, JSONObject> deals = new LinkedHashMap<String, JSONObject>();

	private final Map<String, JSONObject> events = new LinkedHashMap<String, JSONObject>();

	private final Map<String, String> neighborhoods = new HashMap<String, String>();

	private final Map<String, String> categoryNames = new HashMap<String, String>();

	// member email -> member; session token -> member email
	private final Map<String, JSONObject> members = new HashMap<String, JSONObject>();

	private final Map<String, String> sessions = new HashMap<String, String>();

	// "email kind" -> saved id -> favourite record id, in the order saved
	private final Map<String, LinkedHashMap<String, Integer>> favorites = new HashMap<String, LinkedHashMap<String, Integer>>();

	private final List<JSONObject> reviews = new ArrayList<JSONObject>();

	private final List<JSONObject> cardShows = new ArrayList<JSONObject>();

	private int nextRecordId = 1;

	private ApiServer(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(readAll(ApiServer.class.getResourceAsStream("/apiserver/seed.json")), "UTF-8"));
		for (JSONObject m : list(seed.getJSONArray("merchants"))) {
			merchants.put(m.getString("id"), m);
		}
		for (JSONObject d : list(seed.getJSONArray("deals"))) {
			deals.put(d.getString("id"), d);
		}
		for (JSONObject e : list(seed.getJSONArray("events"))) {
			events.put(e.getString("id"), e);
		}
		for (JSONObject n : list(seed.getJSONArray("neighborhoods"))) {
			neighborhoods.put(n.getString("id"), n.getString("name"));
		}
		for (String kind : new String[] { "deal_categories", "merchant_categories" }) {
			for (JSONObject c : list(seed.getJSONArray(kind))) {
				categoryNames.put(c.getString("id"), c.getString("name"));
				for (JSONObject s : list(c.getJSONArray("sub"))) {
					categoryNames.put(s.getString("id"), s.getString("name"));
				}
			}
		}
		for (JSONObject m : list(seed.getJSONArray("members"))) {
			JSONObject member = new JSONObject(m.toString());
			member.put("vip_expiration_date", day(m.getInt("expires")));
			members.put(m.getString("email").toLowerCase(), member);
		}

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts a server with fresh state on 127.0.0.1; port 0 picks a free port. */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAddress() {
		return address;
	}

	public void stop() {
		server.stop(0);
	}

	/** The VIP card shows recorded so far (member, merchant_id, latitude, longitude, date). */
	public synchronized List<JSONObject> getCardShows() {
		return new ArrayList<JSONObject>(cardShows);
	}

	public static void main(String[] args) {
		ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(apiServer.getAddress());
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				InputStream in = path.indexOf("..") >= 0 ? null : ApiServer.class.getResourceAsStream("/apiserver/img/" + path.substring(5));
				if (in == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				byte[] image = readAll(in);
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, image.length);
				exchange.getResponseBody().write(image);
				return;
			}
			Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			String token = exchange.getRequestHeaders().getFirst("COOKIE");
			String email = token == null ? null : sessions.get(token);
			String reply;
			try {
				reply = route(path, params, email, exchange).toString();
			} catch (Exception e) {
				reply = "{\"error\":1,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	private JSONObject route(String path, Map<String, String> p, String email, HttpExchange exchange) throws JSONException {
		if ("/api/home/welcome".equals(path)) {
			return welcome();
		} else if ("/api/version".equals(path)) {
			return version(exchange.getRequestHeaders().getFirst("APP_VERSION"));
		} else if ("/api/member/login".equals(path)) {
			return login(p, exchange);
		} else if ("/api/member/register".equals(path)) {
			return register(p, exchange);
		} else if ("/api/member/logout".equals(path)) {
			return logout(email, exchange.getRequestHeaders().getFirst("COOKIE"));
		} else if ("/api/deal/category".equals(path)) {
			return categories("deal_categories", false);
		} else if ("/api/merchant/category".equals(path)) {
			return categories("merchant_categories", false);
		} else if ("/api/deal/where-item".equals(path)) {
			return categories("deal_categories", true);
		} else if ("/api/merchant/where-item".equals(path)) {
			return categories("merchant_categories", true);
		} else if ("/api/deal/index".equals(path)) {
			return dealList(p);
		} else if ("/api/merchant/index".equals(path)) {
			return merchantList(p);
		} else if ("/api/merchant/detail".equals(path)) {
			return merchantDetail(p.get("merchantId"), email);
		} else if ("/api/merchant/menu".equals(path)) {
			return menu(p.get("merchantId"));
		} else if ("/api/merchant/event".equals(path)) {
			return merchantEvents(p.get("merchantId"), email);
		} else if ("/api/event/index".equals(path)) {
			return eventList(p, email);
		} else if ("/api/event/slideshow".equals(path)) {
			return slideshow();
		} else if ("/api/home/category-topic".equals(path)) {
			return topics();
		} else if ("/api/featured-app/index".equals(path)) {
			return featuredApps();
		} else if (path.startsWith("/api/about/") && seed.getJSONObject("pages").has(path.substring(11))) {
			String html = seed.getJSONObject("pages").getString(path.substring(11));
			return result(0, null).put("content", html.replace("{base}", address));
		} else if ("/api/merchant/save-merchant".equals(path)) {
			return addFavorite(email, "merchant", p.get("merchantId"), merchants);
		} else if ("/api/deal/save-deal".equals(path)) {
			return addFavorite(email, "deal", p.get("dealId"), deals);
		} else if ("/api/merchant/save-merchant-event".equals(path)) {
			return addFavorite(email, "event", p.get("eventId"), events);
		} else if ("/api/member/save-merchant-delete".equals(path)) {
			return removeFavorites(email, "merchant", p.get("merchantIds"));
		} else if ("/api/member/save-deal-delete".equals(path)) {
			return removeFavorites(email, "deal", p.get("dealIds"));
		} else if ("/api/member/save-merchant-event-delete".equals(path)) {
			return removeFavorites(email, "event", p.get("eventIds"));
		} else if ("/api/member/save-merchant".equals(path)) {
			return favoriteList(email, "merchant", p);
		} else if ("/api/member/save-deal".equals(path)) {
			return favoriteList(email, "deal", p);
		} else if ("/api/member/save-merchant-event".equals(path)) {
			return favoriteList(email, "event", p);
		} else if ("/api/review/save".equals(path)) {
			return saveReview(email, p);
		} else if ("/api/member/vip-card-show-save".equals(path)) {
			return saveCardShow(email, p);
		}
		return result(1, "unknown");
	}

	// ---- start, version and members

	private JSONObject welcome() throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject w : list(seed.getJSONArray("welcome"))) {
			rows.put(new JSONObject().put("id", w.getString("id")).put("picture_url", image(w.getString("image"))));
		}
		return result(0, null).put("rows", rows).put("partnerBanner", image(seed.getString("partner_banner")));
	}

	private JSONObject version(String appVersion) throws JSONException {
		JSONObject v = seed.getJSONObject("version");
		String latest = v.getString("latest");
		int status;
		String desc;
		if (compareVersions(appVersion, v.getString("minimum")) < 0) {
			status = 2;
			desc = "Version " + latest + " is required. Please update.";
		} else if (compareVersions(appVersion, latest) < 0) {
			status = 1;
			desc = "Version " + latest + " is available. Update now?";
		} else {
			status = 0;
			desc = "You have the latest version (" + latest + ").";
		}
		return result(0, null).put("result", status).put("desc", desc).put("lastAppDownloadUrl", v.getString("download_url"));
	}

	private static int compareVersions(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private JSONObject login(Map<String, String> p, HttpExchange exchange) throws JSONException {
		JSONObject member = members.get(text(p.get("account")).toLowerCase());
		if (member == null || !member.getString("password").equals(p.get("password"))) {
			return result(1, "Wrong email or password");
		}
		return startSession(member, "Welcome back, " + member.getString("name"), exchange);
	}

	private JSONObject register(Map<String, String> p, HttpExchange exchange) throws JSONException {
		String email = text(p.get("email"));
		String name = text(p.get("name"));
		String password = p.get("password") == null ? "" : p.get("password");
		if (email.length() == 0 || name.length() == 0 || password.length() == 0) {
			return result(1, "Please fill in every field");
		} else if (email.indexOf('@') <= 0) {
			return result(2, "Please enter a valid email address");
		} else if (!password.equals(p.get("confirmPassword"))) {
			return result(3, "The passwords do not match");
		} else if (members.containsKey(email.toLowerCase())) {
			return result(4, "This email is already registered");
		}
		JSONObject member = new JSONObject().put("email", email).put("password", password).put("name", name)
				.put("membership", "Standard").put("vip_id", String.valueOf(88000000 + members.size() + 1))
				.put("vip_expiration_date", day(365));
		members.put(email.toLowerCase(), member);
		return startSession(member, "Welcome, " + name + "! Your VIP card is ready.", exchange);
	}

	private JSONObject startSession(JSONObject member, String message, HttpExchange exchange) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, member.getString("email").toLowerCase());
		exchange.getResponseHeaders().set("Set-Cookie", token);
		JSONObject profile = new JSONObject().put("vip_id", member.getString("vip_id"))
				.put("membership", member.getString("membership")).put("member_name", member.getString("name"))
				.put("vip_expiration_date", member.getString("vip_expiration_date"));
		return result(0, message).put("profile", profile);
	}

	private JSONObject logout(String email, String token) throws JSONException {
		if (email == null) {
			return result(1, "Not logged in");
		}
		sessions.remove(token);
		return result(0, "Logged out");
	}

	// ---- categories, neighbourhoods, topics, apps

	private JSONObject categories(String kind, boolean withFilters) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject c : list(seed.getJSONArray(kind))) {
			JSONObject row = new JSONObject().put("merchant_category_id", c.getString("id")).put("merchant_category", c.getString("name"));
			if (withFilters) {
				JSONArray subRows = new JSONArray();
				for (JSONObject s : list(c.getJSONArray("sub"))) {
					subRows.put(new JSONObject().put("merchant_subcategory_id", s.getString("id")).put("merchant_category", s.getString("name")));
				}
				row.put("sub_rows", subRows);
			}
			rows.put(row);
		}
		JSONObject out = result(0, null).put("merchantCategoryRows", rows);
		if (withFilters) {
			JSONArray neighborhoodRows = new JSONArray();
			for (JSONObject n : list(seed.getJSONArray("neighborhoods"))) {
				neighborhoodRows.put(new JSONObject().put("neighborhoodId", n.getString("id")).put("neighborhood", n.getString("name")));
			}
			out.put("neighborhoodRows", neighborhoodRows);
		}
		return out;
	}

	private JSONObject topics() throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject group : list(seed.getJSONArray("topics"))) {
			JSONArray topicRows = new JSONArray();
			for (JSONObject t : list(group.getJSONArray("topics"))) {
				topicRows.put(new JSONObject().put("title", t.getString("title")).put("desc", t.getString("desc"))
						.put("type", t.getString("type")).put("marketing_value", t.getString("marketing_value"))
						.put("picture_url", image(t.getString("image"))));
			}
			rows.put(new JSONObject().put("category_name", group.getString("category_name"))
					.put("category_id", group.getString("category_id")).put("topic_rows", topicRows));
		}
		return result(0, null).put("rows", rows);
	}

	private JSONObject featuredApps() throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject a : list(seed.getJSONArray("featured_apps"))) {
			rows.put(new JSONObject().put("title", a.getString("title")).put("image", image(a.getString("image"))).put("url", a.getString("url")));
		}
		return result(0, null).put("rows", rows);
	}

	// ---- deal and merchant lists

	private JSONObject dealList(Map<String, String> p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : deals.values()) {
			JSONObject m = merchants.get(d.getString("merchant_id"));
			if (matches(p, d, m, d.getString("title") + "\n" + m.getString("name"))) {
				found.add(d);
			}
		}
		sortNearby(found, p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : found) {
			rows.add(dealRow(d));
		}
		return page(rows, p);
	}

	private JSONObject merchantList(Map<String, String> p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : merchants.values()) {
			StringBuilder text = new StringBuilder(m.getString("name"));
			for (JSONObject d : dealsOf(m)) {
				text.append('\n').append(d.getString("title"));
			}
			if (matches(p, m, m, text.toString())) {
				found.add(m);
			}
		}
		sortNearby(found, p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : found) {
			rows.add(merchantRow(m));
		}
		return page(rows, p);
	}

	/** Empty or absent params match anything; item is the deal or merchant, m its merchant. */
	private boolean matches(Map<String, String> p, JSONObject item, JSONObject m, String text) throws JSONException {
		String categoryId = text(p.get("categoryId"));
		String subCategoryId = text(p.get("subCategoryId"));
		String neighborhoodId = text(p.get("neighborhoodId"));
		String marketingValue = text(p.get("marketingValue"));
		String keyword = text(p.get("keyword")).toLowerCase();
		if (categoryId.length() > 0 && !categoryId.equals(item.getString("category_id"))) {
			return false;
		}
		if (subCategoryId.length() > 0 && !subCategoryId.equals(item.getString("sub_category_id"))) {
			return false;
		}
		if (marketingValue.length() > 0 && !strings(item.getJSONArray("marketing")).contains(marketingValue)) {
			return false;
		}
		if (keyword.length() > 0 && !text.toLowerCase().contains(keyword)) {
			return false;
		}
		if (neighborhoodId.length() > 0) {
			for (JSONObject s : list(m.getJSONArray("stores"))) {
				if (neighborhoodId.equals(s.getString("neighborhood_id"))) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** With nearby=1, orders deals or merchants by their merchant's nearest store. */
	private void sortNearby(List<JSONObject> found, Map<String, String> p) throws JSONException {
		if (!"1".equals(p.get("nearby"))) {
			return;
		}
		final double lat = toDouble(p.get("latitude"));
		final double lng = toDouble(p.get("longitude"));
		final Map<JSONObject, Double> distances = new HashMap<JSONObject, Double>();
		for (JSONObject item : found) {
			JSONObject m = item.has("merchant_id") ? merchants.get(item.getString("merchant_id")) : item;
			double nearest = Double.MAX_VALUE;
			for (JSONObject s : list(m.getJSONArray("stores"))) {
				nearest = Math.min(nearest, distance(lat, lng, toDouble(s.getString("lat")), toDouble(s.getString("long"))));
			}
			distances.put(item, nearest);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JSONObject merchantRow(JSONObject m) throws JSONException {
		List<JSONObject> own = dealsOf(m);
		JSONObject d = own.isEmpty() ? null : own.get(0);
		return new JSONObject().put("merchant_id", m.getString("id")).put("merchant_parent_id", m.getString("parent_id"))
				.put("merchant_name", m.getString("name")).put("deal_title", d == null ? "" : d.getString("title"))
				.put("offer", d == null ? "" : d.getString("offer")).put("offer_num", d == null ? "" : d.getString("offer_num"))
				.put("is_wowdeal", d == null ? "0" : d.getString("wow")).put("long", d == null ? "0" : d.getString("long"))
				.put("cost_average", m.getString("cost_average")).put("menu_type", m.getString("menu_type"))
				.put("picture_url", image(m.getString("picture"))).put("store_rows", stores(m));
	}

	private JSONObject dealRow(JSONObject d) throws JSONException {
		JSONObject m = merchants.get(d.getString("merchant_id"));
		return new JSONObject().put("merchant_id", m.getString("id")).put("deal_id", d.getString("id"))
				.put("deal_start_date", day(d.getInt("start"))).put("merchant_name", m.getString("name"))
				.put("deal_title", d.getString("title")).put("offer", d.getString("offer")).put("offer_num", d.getString("offer_num"))
				.put("is_wowdeal", d.getString("wow")).put("long", d.getString("long")).put("cost_average", m.getString("cost_average"))
				.put("menu_type", m.getString("menu_type")).put("picture_url", image(d.getString("picture"))).put("store_rows", stores(m));
	}

	private List<JSONObject> dealsOf(JSONObject m) throws JSONException {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject d : deals.values()) {
			if (d.getString("merchant_id").equals(m.getString("id"))) {
				own.add(d);
			}
		}
		return own;
	}

	private JSONArray stores(JSONObject m) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject s : list(m.getJSONArray("stores"))) {
			rows.put(new JSONObject().put("store_id", s.getString("id")).put("store_name", s.getString("name"))
					.put("hours", s.getString("hours")).put("address", s.getString("address")).put("telephone", s.getString("telephone"))
					.put("map_long", s.getString("long")).put("map_lat", s.getString("lat")).put("district", s.getString("district"))
					.put("neighborhood", neighborhoods.get(s.getString("neighborhood_id"))));
		}
		return rows;
	}

	// ---- merchant detail, menu, events

	private JSONObject merchantDetail(String merchantId, String email) throws JSONException {
		JSONObject m = merchants.get(merchantId);
		if (m == null) {
			return result(1, "No such merchant");
		}
		String detail = m.getString("detail");
		JSONObject merchantRow = new JSONObject().put("merchant_name", m.getString("name")).put("cost_average", m.getString("cost_average"))
				.put("merchant_detail", detail).put("merchant_category", categoryNames.get(m.getString("category_id")))
				.put("merchant_sub_category", categoryNames.get(m.getString("sub_category_id"))).put("merchant_url", m.getString("url"))
				.put("merchant_detail_text", plain(detail)).put("is_saved", saved(email, "merchant", merchantId))
				.put("buy_title", m.getString("buy_title")).put("buy_url", m.getString("buy_url"));
		JSONArray pictures = new JSONArray();
		for (String picture : strings(m.getJSONArray("pictures"))) {
			pictures.put(image(picture));
		}
		JSONArray dealRows = new JSONArray();
		for (JSONObject d : dealsOf(m)) {
			dealRows.put(new JSONObject().put("deal_id", d.getString("id")).put("deal_type", d.getString("deal_type"))
					.put("offer", d.getString("offer")).put("deal_title", d.getString("title")).put("deal_detail", d.getString("detail"))
					.put("start_date", day(d.getInt("start"))).put("end_date", day(d.getInt("end")))
					.put("is_saved", saved(email, "deal", d.getString("id"))));
		}
		return result(0, null).put("merchantRow", merchantRow).put("pictureUrlList", pictures).put("dealRows", dealRows)
				.put("storeRows", stores(m));
	}

	private JSONObject menu(String merchantId) throws JSONException {
		JSONObject m = merchants.get(merchantId);
		if (m == null) {
			return result(1, "No such merchant");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject row : list(m.getJSONArray("menu"))) {
			rows.put(new JSONObject().put("title", row.getString("title")).put("desc", row.getString("desc"))
					.put("image", image(row.getString("image"))).put("price", row.getString("price")));
		}
		JSONObject merchantRow = new JSONObject().put("merchant_name", m.getString("name")).put("logo", image(m.getString("logo")))
				.put("merchant_url", m.getString("url"));
		return result(0, null).put("rows", rows).put("merchant_row", merchantRow);
	}

	private JSONObject merchantEvents(String merchantId, String email) throws JSONException {
		JSONObject m = merchants.get(merchantId);
		if (m == null) {
			return result(1, "No such merchant");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject e : currentEvents("")) {
			if (e.getString("merchant_id").equals(merchantId)) {
				rows.put(eventRow(e, email));
			}
		}
		return result(0, null).put("rows", rows).put("merchant_row", new JSONObject().put("merchant_name", m.getString("name")));
	}

	private JSONObject eventList(Map<String, String> p, String email) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : currentEvents(text(p.get("dateType")))) {
			rows.add(eventRow(e, email));
		}
		return page(rows, p);
	}

	/** Events not yet over, by start day: "today" those on today, "thisweek" those starting by Sunday. */
	private List<JSONObject> currentEvents(String dateType) throws JSONException {
		int lastDay = Integer.MAX_VALUE;
		if ("today".equals(dateType)) {
			lastDay = 0;
		} else if ("thisweek".equals(dateType)) {
			lastDay = 7 - LocalDate.now().getDayOfWeek().getValue();
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : events.values()) {
			if (e.getInt("end") >= 0 && e.getInt("start") <= lastDay) {
				found.add(e);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("start") - b.optInt("start");
			}
		});
		return found;
	}

	private JSONObject eventRow(JSONObject e, String email) throws JSONException {
		JSONObject m = merchants.get(e.getString("merchant_id"));
		int start = e.getInt("start");
		int end = e.getInt("end");
		String time = day(start) + (end == start ? "" : " ~ " + day(end)) + " " + e.getString("time");
		String picture = e.getString("image");
		return new JSONObject().put("event_id", e.getString("id")).put("merchant_id", m.getString("id")).put("title", e.getString("title"))
				.put("desc", e.getString("desc")).put("detail", e.getString("detail")).put("image", picture.length() == 0 ? "" : image(picture))
				.put("image_width", e.getString("image_width")).put("image_height", e.getString("image_height"))
				.put("is_saved", saved(email, "event", e.getString("id"))).put("time_string", time)
				.put("merchant_name", m.getString("name")).put("logo", image(m.getString("logo")))
				.put("menu_type", m.getString("menu_type")).put("detail_text", plain(e.getString("detail")));
	}

	private JSONObject slideshow() throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject e : currentEvents("")) {
			if (e.getBoolean("slide")) {
				JSONObject m = merchants.get(e.getString("merchant_id"));
				rows.put(new JSONObject().put("title", e.getString("title")).put("merchant_id", m.getString("id"))
						.put("event_id", e.getString("id")).put("menu_type", m.getString("menu_type"))
						.put("picture_url", image(e.getString("image"))));
			}
		}
		return result(0, null).put("rows", rows);
	}

	// ---- favourites, reviews, card shows

	private JSONObject addFavorite(String email, String kind, String id, Map<String, JSONObject> known) throws JSONException {
		if (email == null) {
			return result(2, "Please log in first");
		} else if (!known.containsKey(id)) {
			return result(3, "Not found");
		}
		LinkedHashMap<String, Integer> saved = favoritesOf(email, kind);
		if (!saved.containsKey(id)) {
			saved.put(id, nextRecordId++);
		}
		return result(0, "Added to favorites");
	}

	private JSONObject removeFavorites(String email, String kind, String ids) throws JSONException {
		if (email == null) {
			return result(2, "Please log in first");
		}
		for (String id : text(ids).split(",")) {
			favoritesOf(email, kind).remove(id.trim());
		}
		return result(0, "Removed from favorites");
	}

	/** The member's saved items of one kind, most recently saved first. */
	private JSONObject favoriteList(String email, String kind, Map<String, String> p) throws JSONException {
		if (email == null) {
			return result(2, "Please log in first");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> entry : favoritesOf(email, kind).entrySet()) {
			String id = entry.getKey();
			if ("merchant".equals(kind)) {
				rows.add(0, merchantRow(merchants.get(id)));
			} else if ("deal".equals(kind)) {
				JSONObject d = deals.get(id);
				rows.add(0, dealRow(d).put("save_deal_id", String.valueOf(entry.getValue())).put("end_date", day(d.getInt("end")))
						.put("deal_featured", d.getString("featured")));
			} else {
				rows.add(0, eventRow(events.get(id), email));
			}
		}
		return page(rows, p);
	}

	private LinkedHashMap<String, Integer> favoritesOf(String email, String kind) {
		LinkedHashMap<String, Integer> saved = favorites.get(email + " " + kind);
		if (saved == null) {
			saved = new LinkedHashMap<String, Integer>();
			favorites.put(email + " " + kind, saved);
		}
		return saved;
	}

	private int saved(String email, String kind, String id) {
		return email != null && favoritesOf(email, kind).containsKey(id) ? 1 : 0;
	}

	private JSONObject saveReview(String email, Map<String, String> p) throws JSONException {
		if (email == null) {
			return result(2, "Please log in first");
		} else if (!merchants.containsKey(p.get("merchantId"))) {
			return result(3, "No such merchant");
		}
		JSONObject review = new JSONObject().put("merchant_id", p.get("merchantId")).put("member", email).put("date", day(0));
		for (String star : new String[] { "foodStar", "ambientStar", "serviceStar" }) {
			double value = toDouble(p.get(star));
			if (value < 1 || value > 5) {
				return result(4, "Please rate from 1 to 5 stars");
			}
			review.put(star, value);
		}
		if (text(p.get("content")).length() == 0) {
			return result(5, "Please write a comment");
		}
		reviews.add(review.put("content", p.get("content")));
		return result(0, "Thank you for your review");
	}

	private JSONObject saveCardShow(String email, Map<String, String> p) throws JSONException {
		if (email == null) {
			return result(2, "Please log in first");
		}
		cardShows.add(new JSONObject().put("member", email).put("merchant_id", text(p.get("merchantId")))
				.put("latitude", toDouble(p.get("latitude"))).put("longitude", toDouble(p.get("longitude"))).put("date", day(0)));
		return result(0, "Card show recorded");
	}

	// ---- helpers

	private JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int pageNo = Math.max(1, toInt(p.get("pageNo"), 1));
		JSONArray pageRows = new JSONArray();
		for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(rows.size(), pageNo * PAGE_SIZE); i++) {
			pageRows.put(rows.get(i));
		}
		int pageCount = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		return result(0, null).put("page_count", pageCount).put("rows", pageRows);
	}

	private static JSONObject result(int error, String message) throws JSONException {
		JSONObject out = new JSONObject().put("error", error);
		return message == null ? out : out.put("message", message);
	}

	private String image(String name) {
		return name.length() == 0 ? "" : address + "/img/" + name;
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", "").trim();
	}

	private static String text(String value) {
		return value == null ? "" : value.trim();
	}

	private static int toInt(String value, int fallback) {
		try {
			return Integer.parseInt(text(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static double toDouble(String value) {
		try {
			return Double.parseDouble(text(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getString(i));
		}
		return items;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
