/*
 * Stand-in for the service's XML API server (tests and local runs only, not the real service).
 * Answers the form orders the app POSTs to /xmlapi/xml_api.php from the data file catalog.xml in the folder named by
 * the system property ch4.stub_data (default stubs/server/data), keeps favourites, members, VIP expiry, serial codes
 * and play minutes in memory, and on the same port serves what the data links to: /img/<name>.png placeholders,
 * /srt/<movie>_<lang>.srt, /apk/<name>.apk, /video/<name>.mp4, the pay page /pay and the phone's member
 * registration page /register?mac=... . Billing: every card is unpaid unless a test calls setPaid or adds a serial.
 * Replies carry raw "&" in URLs (the client escapes them itself).
 */
package com.fenravo.ch4.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class ApiServer {
	private static final Map<String, String> LANGS = new LinkedHashMap<>(Map.of("1", "zh", "3", "en", "4", "ja"));

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; });
	private final Element data;	// the DOM is not safe for concurrent reads: only answer and srt walk it, one at a time
	private final Map<String, Element> movies = new LinkedHashMap<>(), tags = new LinkedHashMap<>(), performers = new HashMap<>(), channels = new LinkedHashMap<>();
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String[]> members = new ConcurrentHashMap<>();	// card -> {email, name}
	private final Map<String, String> expiry = new ConcurrentHashMap<>();		// card -> yyyy-MM-dd
	private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
	private final Set<String> serials = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> minutes = new ConcurrentHashMap<>();	// card|adult_id|date -> minutes played
	private final Map<String, String> tokens = new ConcurrentHashMap<>();		// pay token -> card
	private volatile boolean blocked, down, bare, pictureAnnouncement;
	private volatile String lastVersion, emptied, downOrder;
	private volatile long delay;
	private int nextCard;
	/** Set by SocketServer: tells the box with this MAC its new card number. */
	volatile BiConsumer<String, String> registrar;

	private ApiServer(int port) throws Exception {
		File file = new File(System.getProperty("ch4.stub_data", "stubs/server/data"), "catalog.xml");
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Element e : children(data, "movie")) movies.put(e.getAttribute("id"), e);
		for (Element e : children(data, "tag")) tags.put(e.getAttribute("id"), e);
		for (Element e : children(data, "performer")) performers.put(e.getAttribute("id"), e);
		for (Element e : children(children(data, "channels").get(0), "channel")) channels.put(e.getAttribute("adult_id"), e);
		for (Element e : children(data, "member")) members.put(e.getAttribute("card"), new String[]{e.getAttribute("email"), e.getAttribute("name")});
		lastVersion = data.getAttribute("last_version");
		nextCard = Integer.parseInt(data.getAttribute("card_start"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }
	String base() { return "http://127.0.0.1:" + port(); }
	public String apiUrl() { return base() + "/xmlapi/xml_api.php"; }
	public String payUrl() { return base() + "/pay"; }
	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** Test-only: the card has VIP until expireDate (yyyy-MM-dd); null takes it away. */
	public void setPaid(String cardNum, String expireDate) { if (expireDate == null) expiry.remove(cardNum); else expiry.put(cardNum, expireDate); }
	public void addSerial(String code) { serials.add(code); }
	public void addMember(String cardNum, String email, String name) { members.put(cardNum, new String[]{email, name}); }
	public void setBlocked(boolean blocked) { this.blocked = blocked; }
	/** Test switch: the announcement is sent as its picture (export_type 2) instead of its text. */
	public void setPictureAnnouncement(boolean picture) { this.pictureAnnouncement = picture; }
	/** Test-only: while down, every order and package download is answered 503 (the service unavailable). */
	public void setDown(boolean down) { this.down = down; }
	/** Test-only: this one order (null: none) is answered 503. */
	public void setDown(String order) { downOrder = order; }
	/** Test-only: every order is answered this many ms late (a slow network). */
	public void setDelay(long ms) { delay = ms; }
	/** Test-only: the 503s while down come with no body. */
	public void setBare(boolean bare) { this.bare = bare; }
	public void setLastVersion(String version) { lastVersion = version; }
	/** Test switch: every reply sends the element of this name empty (null: as usual). */
	public void setEmptied(String element) { emptied = element; }
	/** Every order received, as the form fields the app sent (oldest first). */
	public List<Map<String, String>> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

	public static void main(String[] args) throws Exception {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API stand-in: " + api.apiUrl() + "\n  -Dch4.api_host=" + api.apiUrl() + " -Dch4.pay_url=" + api.payUrl());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
			if (down && bare && path.equals("/xmlapi/xml_api.php")) {
				ex.sendResponseHeaders(503, -1);
			} else if (down && (path.equals("/xmlapi/xml_api.php") || path.startsWith("/apk/"))) {
				page(ex, 503, "Unavailable", html(path));
			} else if (path.equals("/xmlapi/xml_api.php")) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				requests.add(q);
				Thread.sleep(delay);
				if (downOrder != null && downOrder.equals(q.get("order"))) page(ex, 503, "Unavailable", html(path));
				else send(ex, 200, "text/xml; charset=utf-8", answer(q).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				int h = name.hashCode();
				send(ex, 200, "image/png", png((64 + (h & 0x7f)) << 16 | (64 + (h >> 8 & 0x7f)) << 8 | 64 + (h >> 16 & 0x7f), 320, 180));
			} else if (path.startsWith("/srt/") && srt(name) != null) {
				send(ex, 200, "text/plain; charset=utf-8", srt(name).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("README.txt"));
					zip.write(("Stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
				}
				send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
			} else if (path.startsWith("/video/")) {
				byte[] ftyp = ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).array();
				send(ex, 200, "video/mp4", ftyp);
			} else if (path.equals("/pay")) {
				String token = q.getOrDefault("token", "");
				page(ex, 200, "Pay", "user_id: " + html(q.get("user_id")) + "<br>prod_type: " + html(q.get("prod_type")) + "<br>token: " + html(token)
						+ (tokens.containsKey(token) ? "<br>Payment pending: this stand-in takes no payment." : "<br>Unknown token."));
			} else if (path.equals("/register") && !q.getOrDefault("mac", "").isEmpty()) {
				String card;
				synchronized (this) {
					while (members.containsKey(String.valueOf(nextCard))) nextCard++;
					card = String.valueOf(nextCard++);
					members.put(card, new String[]{q.getOrDefault("email", "member" + card + "@example.com"), q.getOrDefault("name", "Member " + card)});
				}
				if (registrar != null) registrar.accept(q.get("mac"), card);
				page(ex, 200, "Registered", "Card number: " + card + "<br>Box: " + html(q.get("mac")));
			} else {
				page(ex, 404, "Not found", html(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			page(ex, 500, "Error", html(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private synchronized String answer(Map<String, String> p) {
		String card = p.getOrDefault("card_num", ""), lang = LANGS.getOrDefault(p.get("sl_id"), "zh");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		switch (p.getOrDefault("order", "")) {
			case "send_box_data":
				el(x, "status", "B000");
				break;
			case "get_time":
				el(x, "status", "T000");
				el(x, "time", String.valueOf(System.currentTimeMillis() / 1000));
				break;
			case "version_check": {
				boolean newer = compareVersions(lastVersion, p.getOrDefault("version", "")) > 0;
				el(x, "status", newer ? data.getAttribute("update_status") : "M001");
				el(x, "message", String.format(msg(newer ? "update" : "latest", lang), lastVersion));
				x.append("<list>");
				el(x, "download_url", url(data.getAttribute("download_url")));
				el(x, "last_version", lastVersion);
				x.append("</list>");
				break;
			}
			case "get_index_content": {
				if (blocked) {
					el(x, "status", "A002");
					el(x, "message", msg("blocked", lang));
					break;
				}
				el(x, "status", "A000");
				el(x, "background", url(data.getAttribute("background")));
				x.append("<channel>");
				el(x, "index_channel_name", text(children(data, "channels").get(0), lang));
				for (Element c : channels.values()) {
					String id = c.getAttribute("adult_id");
					x.append("<list>");
					el(x, "adult_id", id);
					el(x, "channel_name", text(c, lang));
					el(x, "url", url("/video/live_" + id + ".mp4"));
					for (String img : new String[]{"index_channel_img", "title_logo", "bg_img", "cover_img_c", "channel_img"}) el(x, img, img("ch" + id + "_" + img));
					x.append("</list>");
				}
				x.append("</channel>");
				int limit = Integer.parseInt(data.getAttribute("row_limit"));
				for (Element t : tags.values()) {
					List<Element> row = new ArrayList<>();
					for (Element m : movies.values()) if (tagIds(m).contains(t.getAttribute("id")) && row.size() < limit) row.add(m);
					if (row.isEmpty()) continue;
					x.append("<tag>");
					el(x, "tag_id", t.getAttribute("id"));
					el(x, "tag_name", text(t, lang));
					el(x, "name", text(t, lang));
					el(x, "content", "");
					for (Element m : row) item(x, m, t, lang);
					x.append("</tag>");
				}
				break;
			}
			case "use_status_check":
				el(x, "status", members.containsKey(card) ? "C000" : "C003");
				el(x, "message", msg(members.containsKey(card) ? "member_ok" : "member_unknown", lang));
				break;
			case "get_announcement": {
				List<Element> ann = children(data, "announcement");
				if (ann.isEmpty()) {
					el(x, "status", "N002");
					el(x, "message", msg("no_announcement", lang));
					break;
				}
				el(x, "status", "N001");
				el(x, "ann_type", ann.get(0).getAttribute("ann_type"));
				el(x, "export_type", pictureAnnouncement ? "2" : ann.get(0).getAttribute("export_type"));
				el(x, "announcement", text(ann.get(0), lang));
				el(x, "announcement_img", url(ann.get(0).getAttribute("img")));
				break;
			}
			case "get_service_terms":
				el(x, "status", "S000");
				x.append("<list>");
				el(x, "content", text(children(data, "terms").get(0), lang));
				x.append("</list>");
				break;
			case "order_status":
				el(x, "status", "L000");
				el(x, "expire_date", paid(card) ? expiry.get(card) : "-");
				break;
			case "get_detial_content": {
				Element m = movies.get(p.getOrDefault("movie_id", ""));
				if (!card.isEmpty() && !members.containsKey(card)) {
					el(x, "status", "C003");
					el(x, "message", msg("member_unknown", lang));
					break;
				}
				el(x, "status", "C000");
				if (m == null) break;
				String id = m.getAttribute("id");
				boolean preview = m.getAttribute("vip").equals("1") && !paid(card);
				x.append("<list>");
				el(x, "tag_id", tagIds(m).get(0));
				el(x, "title", text(m, lang));
				el(x, "content", text(children(m, "content").get(0), lang));
				for (String img : new String[]{"album_img", "cover_img", "cover_img_c", "background", "title_logo", "bg_img"}) el(x, img, img(id + "_" + img));
				el(x, "movie_link", url("/video/" + id + "_trailer.mp4"));
				el(x, "performer_name", performerNames(m, lang));
				el(x, "performer_id", performerIds(m).get(0));
				el(x, "vip_status", preview ? "1" : "0");
				el(x, "movie_caption", url("/srt/" + id + "_" + p.getOrDefault("cl_id", p.getOrDefault("sl_id", "1")) + ".srt"));
				x.append("<performer_list>");
				for (String pid : performerIds(m)) {
					x.append("<performer>");
					el(x, "performer_id", pid);
					el(x, "performer_name", text(performers.get(pid), lang));
					x.append("</performer>");
				}
				x.append("</performer_list><tag_id_list>");
				for (String tid : tagIds(m)) {
					x.append("<tag>");
					el(x, "tag_id", tid);
					el(x, "tag_name", text(tags.get(tid), lang));
					el(x, "name", text(tags.get(tid), lang));
					el(x, "content", "");
					x.append("</tag>");
				}
				x.append("</tag_id_list><movie_link_list>");
				if (preview) {
					el(x, "link", url("/video/" + id + "_trailer.mp4"));
				} else {
					for (int i = 1; i <= Integer.parseInt(m.getAttribute("links")); i++) el(x, "link", url("/video/" + id + "_" + i + ".mp4"));
				}
				x.append("</movie_link_list></list>");
				break;
			}
			case "get_footer_ad": {
				Element own = movies.get(p.getOrDefault("movie_id", ""));
				String tid = p.getOrDefault("tag_id", "");
				if (tid.isEmpty() && own != null) tid = tagIds(own).get(0);
				List<Element> found = new ArrayList<>();
				for (Element m : movies.values()) if (m != own && tagIds(m).contains(tid)) found.add(m);
				list(x, found, tags.get(tid), lang);
				break;
			}
			case "check_favority":
				el(x, "status", favs(card).contains(p.get("movie_id")) ? "G000" : "G001");
				break;
			case "add_favority": {
				boolean added = movies.containsKey(p.get("movie_id")) && favs(card).add(p.get("movie_id"));
				el(x, "status", added ? "F000" : "F001");
				el(x, "message", msg(added ? "fav_added" : "fav_exists", lang));
				break;
			}
			case "delete_favority": {
				boolean removed = favs(card).remove(p.get("movie_id"));
				el(x, "status", removed ? "G003" : "G004");
				el(x, "message", msg(removed ? "fav_removed" : "fav_missing", lang));
				break;
			}
			case "get_member_info": {
				String[] member = members.get(card);
				if (member == null) {
					el(x, "status", "C003");
					el(x, "message", msg("member_unknown", lang));
					break;
				}
				el(x, "status", "C000");
				el(x, "email", member[0]);
				if (member[1] != null) el(x, "name", member[1]);	// a member who gave no name has no name element
				el(x, "photo", img("member_" + card));
				if (paid(card)) {
					for (Element a : children(data, "app")) {
						if (!a.getAttribute("vip").equals("1")) continue;
						x.append("<list>");
						app(x, a, lang);
						el(x, "expiry_date", expiry.get(card));
						x.append("</list>");
					}
				}
				break;
			}
			case "get_vip": {
				if (!members.containsKey(card)) {
					el(x, "status", "M002");
					el(x, "message", msg("member_unknown", lang));
				} else if (serials.remove(p.getOrDefault("serial_no", ""))) {
					LocalDate from = paid(card) ? LocalDate.parse(expiry.get(card)) : LocalDate.now();
					expiry.put(card, from.plusDays(Integer.parseInt(data.getAttribute("serial_days"))).toString());
					el(x, "status", "M000");
					el(x, "message", String.format(msg("vip_ok", lang), expiry.get(card)));
				} else {
					el(x, "status", "M001");
					el(x, "message", msg("vip_bad", lang));
				}
				break;
			}
			case "get_apk_download_info":
				el(x, "status", "S000");
				for (Element a : children(data, "app")) {
					x.append("<list>");
					app(x, a, lang);
					x.append("</list>");
				}
				break;
			case "get_pay_info":
				el(x, "status", "P000");
				x.append("<list>");
				el(x, "user_id", card);
				el(x, "prod_type", data.getAttribute("prod_type"));
				el(x, "token", token(card));
				x.append("</list>");
				break;
			case "play_check": {
				Element c = channels.get(p.getOrDefault("adult_id", ""));
				int remain = c == null ? 0 : allowance(c) - minutes.getOrDefault(playKey(p), 0);
				if (c == null || remain <= 0) {
					el(x, "status", c == null ? "L008" : "L007");
					el(x, "message", msg(c == null ? "no_channel" : "play_over", lang));
					break;
				}
				el(x, "status", "L000");
				x.append("<list>");
				el(x, "remain", String.valueOf(remain));
				el(x, "url", url("/video/live_" + c.getAttribute("adult_id") + ".mp4"));
				x.append("</list>");
				break;
			}
			case "play_log":
				minutes.merge(playKey(p), Integer.parseInt(p.getOrDefault("min", "0")), Integer::sum);
				el(x, "status", "L000");
				break;
			case "movie_log":
				el(x, "status", movies.containsKey(p.get("movie_id")) ? "L000" : "L001");
				break;
			case "get_favorite_list": {
				List<Element> found = new ArrayList<>();
				for (String id : favs(card)) if (movies.containsKey(id)) found.add(movies.get(id));
				list(x, found, null, lang);
				break;
			}
			case "get_tag_content": {
				List<Element> found = new ArrayList<>();
				for (Element m : movies.values()) if (tagIds(m).contains(p.getOrDefault("tag_id", ""))) found.add(m);
				list(x, found, tags.get(p.getOrDefault("tag_id", "")), lang);
				break;
			}
			case "get_performer_content": {
				List<Element> found = new ArrayList<>();
				for (Element m : movies.values()) if (performerIds(m).contains(p.getOrDefault("performer_id", ""))) found.add(m);
				list(x, found, null, lang);
				break;
			}
			case "search": {
				String word = p.getOrDefault("search", "").trim().toLowerCase();
				List<Element> found = new ArrayList<>();
				for (Element m : movies.values()) {
					for (String l : LANGS.values()) {
						if (!word.isEmpty() && m.getAttribute(l).toLowerCase().contains(word)) {
							found.add(m);
							break;
						}
					}
				}
				list(x, found, null, lang);
				break;
			}
			case "get_pay_list": {
				String type = p.getOrDefault("pay_type", "");
				el(x, "status", "S000");
				for (Element plan : children(data, "plan")) {
					if (!type.isEmpty() && !plan.getAttribute("type").equals(type)) continue;
					x.append("<list>");
					el(x, "price_subscribe_id", plan.getAttribute("id"));
					el(x, "price_title", text(plan, lang));
					el(x, "price_con", text(children(plan, "con").get(0), lang));
					el(x, "price", plan.getAttribute("price"));
					el(x, "country_code_id", plan.getAttribute("country"));
					el(x, "qr_code", payUrl() + "?user_id=" + card + "&prod_type=" + plan.getAttribute("id") + "&token=" + token(card));
					x.append("</list>");
				}
				break;
			}
			case "get_payment_icon_list":
				el(x, "status", "S000");
				for (Element pay : children(data, "payment")) {
					x.append("<list>");
					el(x, "payment_img", img("pay_" + pay.getAttribute("type")));
					el(x, "payment_name", text(pay, lang));
					el(x, "price_subscribe_type", pay.getAttribute("type"));
					x.append("</list>");
				}
				break;
			default:
				el(x, "status", "E001");
				el(x, "message", msg("unknown_order", lang));
		}
		String reply = x.append("</root>").toString();
		return emptied == null ? reply : reply.replaceAll("<" + emptied + ">[^<]*</" + emptied + ">", "<" + emptied + "></" + emptied + ">");
	}

	/** Movie lists (favourites, tag, performer, search, related): status, then one list item per movie. */
	private void list(StringBuilder x, List<Element> found, Element tag, String lang) {
		el(x, "status", found.isEmpty() ? "S001" : "S000");
		if (found.isEmpty()) el(x, "message", msg("no_data", lang));
		for (Element m : found) item(x, m, tag, lang);
	}

	private void item(StringBuilder x, Element m, Element tag, String lang) {
		String id = m.getAttribute("id");
		if (tag == null) tag = tags.get(tagIds(m).get(0));
		x.append("<list>");
		el(x, "movie_id", id);
		el(x, "title", text(m, lang));
		for (String img : new String[]{"album_img", "cover_img", "cover_img_c", "title_logo", "bg_img"}) el(x, img, img(id + "_" + img));
		el(x, "performer_name", performerNames(m, lang));
		el(x, "performer_id", performerIds(m).get(0));
		el(x, "hot", m.getAttribute("hot"));
		el(x, "newly", m.getAttribute("newly"));
		el(x, "content", text(children(m, "content").get(0), lang));
		el(x, "url", "");
		el(x, "tag_name", text(tag, lang));
		el(x, "tag_id", tag.getAttribute("id"));
		x.append("</list>");
	}

	private void app(StringBuilder x, Element a, String lang) {
		el(x, "app_name", text(a, lang));
		el(x, "app_img", img("app_" + a.getAttribute("id")));
		el(x, "app_download_url", url("/apk/" + a.getAttribute("id") + ".apk"));
	}

	private boolean paid(String card) {
		String date = expiry.get(card);
		return date != null && !LocalDate.parse(date).isBefore(LocalDate.now());
	}

	private Set<String> favs(String card) {
		return favourites.computeIfAbsent(card, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
	}

	private String token(String card) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, card);
		return token;
	}

	private int allowance(Element channel) {
		return Integer.parseInt(channel.hasAttribute("minutes") ? channel.getAttribute("minutes") : data.getAttribute("play_minutes"));
	}

	private static String playKey(Map<String, String> p) {
		return p.getOrDefault("card_num", "") + "|" + p.getOrDefault("adult_id", "") + "|" + LocalDate.now();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) return d > 0 ? 1 : -1;
		}
		return 0;
	}

	private static long number(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private synchronized String srt(String name) {
		int cut = name.lastIndexOf('_');
		Element m = cut < 0 ? null : movies.get(name.substring(0, cut));
		if (m == null) return null;
		String lang = LANGS.getOrDefault(name.substring(cut + 1), "zh");
		return "1\n00:00:01,000 --> 00:00:04,000\n" + text(m, lang) + "\n\n2\n00:00:05,000 --> 00:00:09,000\n"
				+ text(children(m, "content").get(0), lang) + "\n\n3\n00:00:10,000 --> 00:00:13,000\n" + performerNames(m, lang) + "\n\n";
	}

	private List<String> tagIds(Element m) { return List.of(m.getAttribute("tags").split(",")); }
	private List<String> performerIds(Element m) { return List.of(m.getAttribute("performers").split(",")); }

	private String performerNames(Element m, String lang) {
		List<String> names = new ArrayList<>();
		for (String id : performerIds(m)) names.add(text(performers.get(id), lang));
		return String.join(", ", names);
	}

	private String msg(String id, String lang) {
		for (Element e : children(data, "msg")) if (e.getAttribute("id").equals(id)) return text(e, lang);
		return id;
	}

	/** A text in the language: the attribute named zh/en/ja, else the child element of that name. */
	private static String text(Element e, String lang) {
		if (e.hasAttribute(lang)) return e.getAttribute(lang);
		List<Element> c = children(e, lang);
		return c.isEmpty() ? "" : c.get(0).getTextContent().trim();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> out = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) out.add((Element) n);
		}
		return out;
	}

	private String url(String path) { return path.startsWith("/") ? base() + path : path; }
	private String img(String name) { return base() + "/img/" + name + ".png"; }

	private static void el(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(value == null ? "" : value).append("</").append(name).append('>');
	}

	private static Map<String, String> form(String s) {
		Map<String, String> out = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return out;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return out;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void page(HttpExchange ex, int code, String title, String body) throws IOException {
		send(ex, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** A solid-colour RGB PNG of w x h pixels. */
	private static byte[] png(int rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int i = 0; i < w; i++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(t);
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
