/* Stand-in for the app's back end at http://203.0.113.x/ServiceDemo/: the SOAP web service
 * (androidUserADI, androidUserQuery, androidProdADU, androidProdQuery), the data files under
 * downfile/, the uploads and the images. Run it alone with main() (port argument, default 8080) and
 * point the app at it with -Dbuy.server=http://127.0.0.1:8080/ (com.pritaria.buy.utils.ServerAddress).
 * Merchant steps no client call makes (shipping an order) are console commands and public methods. */
package stub.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler {

	private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?(dirInvoke|loginInvoke)[\\s/>]");
	private static final Pattern ARG0 = Pattern.compile("<arg0(?:\\s[^>]*)?>(.*?)</arg0>", Pattern.DOTALL);
	private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|quot|apos|amp);");

	private final HttpServer http;
	private final Backend backend = new Backend();
	private volatile Set<String> lastUploadParts;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts the server on the port (0 = any free port). */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Merchant step: ships a paid order (state 2 to 3). False when no paid order has that code. */
	public boolean ship(String orderCode) {
		return backend.ship(orderCode);
	}

	/** Merchant step: opens a shop of the chain (father) in an area at a point, with no goods yet; returns its id. */
	public int openShop(int father, int area, String name, String addr, double lat, double lng) {
		return backend.openShop(father, area, name, addr, lat, lng);
	}

	/** The verification code last sent to the mobile (as the SMS would bring it), or null. */
	public String lastCode(String mobile) {
		synchronized (backend) {
			return backend.codes.get(mobile);
		}
	}

	/** The suggestion last sent from the app (1035) as "mobile: text", or null. */
	public String lastSuggestion() {
		synchronized (backend) {
			return backend.suggestions.isEmpty() ? null : backend.suggestions.get(backend.suggestions.size() - 1);
		}
	}

	/** The shop application received with this account (shopInfoUserName), as sent, or null. */
	public JsonObject shopApplication(String account) {
		synchronized (backend) {
			for (JsonObject a : backend.shopApplications)
				if (a.has("shopInfoUserName") && account.equals(a.get("shopInfoUserName").getAsString()))
					return a.deepCopy();
			return null;
		}
	}

	/** The part names (fields and pictures) of the last upload received, or null. */
	public Set<String> lastUploadParts() {
		return lastUploadParts;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
			byte[] body = readAll(ex.getRequestBody());
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/ServiceDemo/service/")) {
				soap(ex, path.substring(path.lastIndexOf('/') + 1), new String(body, StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/ServiceDemo/upload/")) {
				upload(ex, path.substring(path.lastIndexOf('/') + 1), body, base);
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/ServiceDemo/downfile/")) {
				download(ex, path.substring(path.lastIndexOf('/') + 1), base);
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/ServiceDemo/img/head/")) {
				String id = path.substring("/ServiceDemo/img/head/".length()).replaceAll("\\D", "");
				byte[] picture;
				synchronized (backend) {
					picture = id.isEmpty() ? null : backend.avatars.get(Integer.valueOf(id));
				}
				send(ex, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
			} else if ("GET".equals(ex.getRequestMethod()) && path.matches("/ServiceDemo/img/finance/head/\\d+\\.png")) {
				// home.txt entries' icons (Home.getHeadUrl): a plain 320x140 picture, its colour from the id
				java.awt.image.BufferedImage icon = new java.awt.image.BufferedImage(320, 140, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.util.Arrays.fill(((java.awt.image.DataBufferInt) icon.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xffffff);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				javax.imageio.ImageIO.write(icon, "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			System.out.println("[server] " + ex.getRequestURI() + ": " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void soap(HttpExchange ex, String endpoint, String envelope) throws IOException {
		Matcher m = METHOD.matcher(envelope), a = ARG0.matcher(envelope);
		if (!m.find() || !a.find()) {
			send(ex, 500, "text/xml;charset=utf-8", ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>no dirInvoke/loginInvoke with arg0"
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String arg0 = unescape(a.group(1));
		JsonObject reply = backend.call(endpoint, m.group(1), arg0);
		System.out.println("[soap] " + endpoint + " " + m.group(1) + " " + arg0.replaceAll("(password|sessionId)\":(\"[^\"]*\"|[^,}]*)", "$1\":***")
				+ " -> " + reply.get("statu"));
		String xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:" + m.group(1)
				+ "Response xmlns:ns2=\"http://android.service.djn.com/\"><return>"
				+ reply.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</return></ns2:"
				+ m.group(1) + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange ex, String name, String base) throws IOException {
		String key = name.replaceFirst("\\.txt$", "");
		JsonObject seed = backend.seed;
		if ("update.xml".equals(name)) {
			JsonObject u = seed.getAsJsonObject("update");
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><android><versionCode>" + u.get("versionCode").getAsString()
					+ "</versionCode><versionName>" + u.get("versionName").getAsString() + "</versionName><downloadUrl>" + base
					+ u.get("downloadUrl").getAsString() + "</downloadUrl><updateLog>" + u.get("updateLog").getAsString()
					+ "</updateLog></android>";
			send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} else if (name.endsWith(".txt") && seed.has(key) && seed.get(key).isJsonObject()
				&& seed.getAsJsonObject(key).has("D")) {
			send(ex, 200, "text/plain;charset=utf-8", seed.get(key).toString().getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Multipart uploads: headIco (avatar: sessionId, operCode, file) and shopRegister (shopinfo/shopInfo + pictures). */
	private void upload(HttpExchange ex, String what, byte[] body, String base) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int files = 0;
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (b.find()) {
			// ISO-8859-1 keeps every byte as one char, so binary parts survive the split
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
				if (!n.find())
					continue;
				String name = new String(n.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
				if (part.substring(0, end).contains("filename="))
					files++;
			}
		}
		lastUploadParts = parts.keySet();
		JsonObject reply;
		if ("headIco".equals(what)) {
			reply = backend.avatar(text(parts.get("sessionId")), parts.get("file"), base);
		} else if ("shopRegister".equals(what)) {
			String info = text(parts.containsKey("shopInfo") ? parts.get("shopInfo") : parts.get("shopinfo"));
			reply = info == null ? Backend.status(Backend.BAD_PARAM)
					: backend.shopApplication(parse(info), parts.containsKey("shopInfo"), files);
		} else {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String text(byte[] b) {
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	private static JsonObject parse(String json) {
		JsonElement e = JsonParser.parseString(json);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String unescape(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String g = m.group(1), r;
			if (g.startsWith("#x") || g.startsWith("#X"))
				r = new String(Character.toChars(Integer.parseInt(g.substring(2), 16)));
			else if (g.startsWith("#"))
				r = new String(Character.toChars(Integer.parseInt(g.substring(1))));
			else
				r = "lt".equals(g) ? "<" : "gt".equals(g) ? ">" : "quot".equals(g) ? "\"" : "apos".equals(g) ? "'" : "&";
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the server alone: argument = port (default 8080); then reads commands from the console. */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[server] stand-in back end at " + server.getBaseUrl()
				+ " (start the app with -Dbuy.server=" + server.getBaseUrl() + "); type help for commands");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if ("ship".equals(w[0]) && w.length == 2) {
				System.out.println(server.ship(w[1]) ? "order " + w[1] + " shipped (state 3)" : "no paid order " + w[1]);
			} else if ("orders".equals(w[0])) {
				synchronized (server.backend) {
					for (Backend.Order o : server.backend.orders.values())
						System.out.println(o.code + "  state " + o.state + "  " + o.user.mobile + "  " + o.shop.get("name").getAsString());
				}
			} else if ("code".equals(w[0]) && w.length == 2) {
				System.out.println(w[1] + ": " + server.lastCode(w[1]));
			} else if ("quit".equals(w[0]) || "exit".equals(w[0])) {
				server.stop();
				return;
			} else if (w[0].length() > 0) {
				System.out.println("commands:\n  ship ORDERCODE   ship a paid order (state 2 -> 3)\n"
						+ "  orders           list orders (1 unpaid, 2 paid, 3 shipped, 4 done/returned)\n"
						+ "  code MOBILE      show the verification code last sent to MOBILE\n  quit             stop the server");
			}
		}
		// console closed (e.g. started in the background): keep serving
	}
}
