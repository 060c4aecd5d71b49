// Stand-in for BubDub's back end (bubdub.in, coupon-service.example, app-server.example), which cannot be
// had here: a small HTTP server answering from data.json beside it. The app reaches it unchanged through
// the JVM's http.proxyHost/http.proxyPort settings. Start by hand: see README.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BubdubBackend {

	public static final String DATA_FILE = "stubs/backend/data.json";

	public final JSONObject data;
	private final HttpServer server;
	private final Map<String, List<String>> received = new HashMap<String, List<String>>();

	public BubdubBackend(JSONObject data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static JSONObject load(String file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What logger.php or Coupon_User.php received, oldest first. */
	public synchronized List<String> received(String php) {
		return new ArrayList<String>(received.getOrDefault(php, new ArrayList<String>()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String php = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
		try {
			switch (php) {
			case "updateAppsV3.php":
				reply(exchange, 200, playstore().toString());
				break;
			case "Clist.php":
				reply(exchange, 200, coupons().toString());
				break;
			case "IspAuth.php":
				String userid = form(body).get("userid");
				JSONArray ispIds = data.getJSONArray("ispIds");
				boolean known = false;
				for (int i = 0; i < ispIds.length(); i++) {
					known |= ispIds.getString(i).equals(userid);
				}
				reply(exchange, 200, known ? "OK" : "INVALID");
				break;
			case "versioncheck.php":
				reply(exchange, 200, versioncheck(form(body).get("versionCode")).toString());
				break;
			case "logger.php":
			case "Coupon_User.php":
				synchronized (this) {
					received.computeIfAbsent(php, k -> new ArrayList<String>()).add(body);
				}
				reply(exchange, 200, "OK");
				break;
			default:
				BufferedImage logo = path.startsWith("/logos/") ? logo(php.replace(".png", "")) : null;
				if (logo != null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(logo, "png", png);
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					reply(exchange, 200, png.toByteArray());
				} else {
					reply(exchange, 404, "Not found");
				}
			}
		} catch (JSONException e) {
			reply(exchange, 500, e.toString());
		}
	}

	/** A stand-in logo: one solid disc, its hue set by the app's place in the data so that tiles differ; null for no such app. */
	private BufferedImage logo(String name) throws JSONException {
		JSONArray apps = data.getJSONArray("apps");
		int place = 0;
		while (place < apps.length() && !apps.getJSONObject(place).getString("name").equals(name)) {
			place++;
		}
		if (place == apps.length()) {
			return null;
		}
		BufferedImage logo = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D disc = logo.createGraphics();
		disc.setColor(Color.getHSBColor((place + 0.5f) / apps.length(), 0.8f, 0.6f));
		disc.fillOval(0, 0, 48, 48);
		disc.dispose();
		return logo;
	}

	/** playstore.json: one object per column, each keyed by the app's display name. */
	private JSONObject playstore() throws JSONException {
		String[][] columns = {{"FIRST", "url"}, {"SECOND", "size"}, {"THIRD", "package"}, {"SIX", "rating"}, {"paymentSlab", "color"}};
		JSONObject playstore = new JSONObject();
		JSONArray apps = data.getJSONArray("apps");
		for (String[] column : columns) {
			JSONObject values = new JSONObject();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				values.put(app.getString("name"), app.getString(column[1]));
			}
			playstore.put(column[0], values);
		}
		return playstore;
	}

	/** com.clist: the coupons keyed by their index. */
	private JSONObject coupons() throws JSONException {
		JSONObject list = new JSONObject();
		JSONArray coupons = data.getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			list.put(String.valueOf(i), coupons.getJSONObject(i));
		}
		return list;
	}

	/** STATUS "0" when the app is older than the latest; VALUE "W" while it is still supported. */
	private JSONObject versioncheck(String versionCode) throws JSONException {
		JSONObject version = data.getJSONObject("version");
		int sent;
		try {
			sent = Integer.parseInt(versionCode);
		} catch (NumberFormatException e) {
			sent = 0;
		}
		JSONObject answer = new JSONObject();
		answer.put("STATUS", sent >= version.getInt("latest") ? "1" : "0");
		answer.put("VALUE", sent >= version.getInt("minimum") ? "W" : "F");
		return answer;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BubdubBackend backend = new BubdubBackend(load(args.length > 1 ? args[1] : DATA_FILE), port);
		System.out.println("BubDub back-end stand-in on 127.0.0.1:" + backend.port()
				+ " : run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port());
	}
}
