/*
 * Stand-in for the Pastebin HTTP API, which can't be reached from here. A small working server on
 * the JDK's com.sun.net.httpserver, on loopback, that answers the calls the app's PastebinAPI
 * makes: api_login.php, and api_post.php with the options paste, list, delete and userdetails.
 * Accounts are given when it is created; user keys and pastes live in memory. The tests and the
 * README's start command run it, and the pastebin.api.base system property points the app at it.
 */
package pastebin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PastebinServer {

	private static final String ERROR = "Bad API request, ";
	private static final String ADDRESS = "https://pastebin.com/";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Map<String, Long> EXPIRY_SECONDS = Map.of(
			"N", 0L, "10M", 600L, "1H", 3600L, "1D", 86400L, "1M", 30 * 86400L);

	/** A paste as the server stores it. */
	public static class StoredPaste {
		public final String key, owner, code, name, format, privacy, expire;
		public final long created, expires;

		StoredPaste(String key, String owner, Map<String, String> form, String privacy, String expire) {
			this.key = key;
			this.owner = owner;
			this.code = form.get("api_paste_code");
			this.name = form.getOrDefault("api_paste_name", "");
			this.format = form.getOrDefault("api_paste_format", "text");
			this.privacy = privacy;
			this.expire = expire;
			this.created = System.currentTimeMillis() / 1000;
			long seconds = EXPIRY_SECONDS.get(expire);
			this.expires = seconds == 0 ? 0 : created + seconds;
		}
	}

	private final HttpServer server;
	private final Map<String, String> passwords;
	private final Map<String, String> userOfKey = new HashMap<>();
	private final Map<String, StoredPaste> pastes = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();

	/** @param accounts user name to password */
	public PastebinServer(int port, Map<String, String> accounts) throws IOException {
		passwords = new HashMap<>(accounts);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/api_login.php", exchange -> answer(exchange, login(form(exchange))));
		server.createContext("/api/api_post.php", exchange -> answer(exchange, post(form(exchange))));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The pastes stored now, oldest first. */
	public synchronized List<StoredPaste> pastes() {
		return new ArrayList<>(pastes.values());
	}

	private synchronized String login(Map<String, String> form) {
		String name = form.get("api_user_name");
		String password = form.get("api_user_password");
		if (name == null || password == null || !password.equals(passwords.get(name))) {
			return ERROR + "invalid login";
		}
		String key = newKey(32);
		userOfKey.put(key, name);
		return key;
	}

	private synchronized String post(Map<String, String> form) {
		String user = null;
		String userKey = form.getOrDefault("api_user_key", "");
		if (!userKey.isEmpty()) {
			user = userOfKey.get(userKey);
			if (user == null) {
				return ERROR + "invalid api_user_key";
			}
		}
		long now = System.currentTimeMillis() / 1000;
		pastes.values().removeIf(p -> p.expires != 0 && p.expires <= now);
		String option = form.getOrDefault("api_option", "");
		if (option.equals("paste")) {
			return paste(form, user);
		}
		if (!option.equals("list") && !option.equals("delete") && !option.equals("userdetails")) {
			return ERROR + "invalid api_option";
		}
		if (user == null) {
			return ERROR + "invalid api_user_key";
		}
		if (option.equals("list")) {
			return list(user);
		}
		if (option.equals("delete")) {
			StoredPaste paste = pastes.get(form.getOrDefault("api_paste_key", ""));
			if (paste == null || !user.equals(paste.owner)) {
				return ERROR + "invalid permission to remove paste";
			}
			pastes.remove(paste.key);
			return "Paste Removed";
		}
		return "<user>\n<user_name>" + escape(user) + "</user_name>\n</user>";
	}

	private String paste(Map<String, String> form, String user) {
		if (form.getOrDefault("api_paste_code", "").isEmpty()) {
			return ERROR + "api_paste_code was empty";
		}
		String privacy = form.getOrDefault("api_paste_private", "0");
		// The real Pastebin API also takes the expiry codes 1W, 2W, 6M and 1Y; this server answers
		// them with an invalid api_paste_expire_date error.
		if (!privacy.matches("[012]")) {
			return ERROR + "invalid api_paste_private";
		}
		if (privacy.equals("2") && user == null) {
			return ERROR + "private pastes need an api_user_key";
		}
		String expire = form.getOrDefault("api_paste_expire_date", "N");
		if (!EXPIRY_SECONDS.containsKey(expire)) {
			return ERROR + "invalid api_paste_expire_date";
		}
		StoredPaste paste = new StoredPaste(newKey(8), user, form, privacy, expire);
		pastes.put(paste.key, paste);
		return ADDRESS + paste.key;
	}

	/**
	 * The real API limits the list by api_results_limit; this one ignores that field and returns
	 * every paste the user owns.
	 */
	private String list(String user) {
		StringBuilder xml = new StringBuilder();
		for (StoredPaste p : pastes.values()) {
			if (user.equals(p.owner)) {
				xml.append("<paste>\n")
						.append("<paste_key>").append(p.key).append("</paste_key>\n")
						.append("<paste_date>").append(p.created).append("</paste_date>\n")
						.append("<paste_title>").append(escape(p.name)).append("</paste_title>\n")
						.append("<paste_size>").append(p.code.getBytes(StandardCharsets.UTF_8).length).append("</paste_size>\n")
						.append("<paste_expire_date>").append(p.expires).append("</paste_expire_date>\n")
						.append("<paste_private>").append(p.privacy).append("</paste_private>\n")
						.append("<paste_format_short>").append(escape(p.format)).append("</paste_format_short>\n")
						.append("<paste_url>").append(ADDRESS).append(p.key).append("</paste_url>\n")
						.append("</paste>\n");
			}
		}
		return xml.length() == 0 ? "No pastes found." : xml.toString();
	}

	private String newKey(int length) {
		StringBuilder key = new StringBuilder();
		while (key.length() < length) {
			key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
