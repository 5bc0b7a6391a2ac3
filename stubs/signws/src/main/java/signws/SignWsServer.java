/*
 * Stands in for the school's "signWS" back end (http://<host>:8579/signWS/...), which the app calls
 * under eleven host names: a small working server on 127.0.0.1 (JDK HttpServer + Gson), in memory,
 * seeded from a JSON file. Run alone: java -cp gson.jar:classes signws.SignWsServer [seed.json] [port]
 */
package signws;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignWsServer {

	public static final int DEFAULT_PORT = 8579;
	public static final String DEFAULT_SEED = "stubs/signws/seed.json";
	static final String UPLOAD_DIR = "/upload/";

	private final Store store;
	private final HttpServer server;
	private final ExecutorService executor;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private SignWsServer(String seedPath, int port) throws IOException {
		store = new Store(seedPath == null ? DEFAULT_SEED : seedPath);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		store.urlPrefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/signWS" + UPLOAD_DIR;
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "signws");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (RuntimeException e) {
					Store.LOG.warning("signWS: " + e);
					send(ex, 200, "application/json;charset=UTF-8", envelope(Store.st(Store.ERROR)));
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/** Starts the stand-in with the seed file (null: the default seed) on 127.0.0.1:port (0: any free port). */
	public static SignWsServer start(String seedPath, int port) throws IOException {
		return new SignWsServer(seedPath, port);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** What getUrlPrefix answers: stored files are served under it. */
	public String getUrlPrefix() {
		return store.urlPrefix;
	}

	public static void main(String[] args) throws IOException {
		String seed = args.length > 0 ? args[0] : DEFAULT_SEED;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		SignWsServer s = start(seed, port);
		Store.LOG.info("signWS stand-in on 127.0.0.1:" + s.getPort() + ", seed " + seed);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		if (!path.startsWith("/signWS/")) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		path = path.substring("/signWS".length());
		if (path.startsWith(UPLOAD_DIR)) {
			String name = URLDecoder.decode(path.substring(UPLOAD_DIR.length()), "UTF-8");
			byte[] file;
			synchronized (store) {
				file = store.files.get(name);
			}
			if (file == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, contentType(name), file);
			}
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		List<Store.Part> parts = new ArrayList<Store.Part>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, type, params, parts);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		Store.Reply r = store.handle(path, params, parts);
		Store.LOG.fine("signWS " + path + " " + params + " -> " + (r == null ? "404" : r.status));
		if (r == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else if (r.html != null) {
			send(ex, 200, "text/html;charset=UTF-8", r.html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json;charset=UTF-8", envelope(r));
		}
	}

	private byte[] envelope(Store.Reply r) {
		JsonObject o = new JsonObject();
		o.addProperty("status", r.status);
		o.add("data", r.data);
		o.addProperty("expand1", r.expand1);
		o.addProperty("expand2", r.expand2);
		o.addProperty("expand3", r.expand3);
		return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".3gp")) return "video/3gpp";
		return "application/octet-stream";
	}

	private static void parseForm(String s, Map<String, String> params) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> params, List<Store.Part> parts) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			if (name != null) {
				if (filename == null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				} else {
					Store.Part part = new Store.Part();
					part.field = name;
					part.filename = filename;
					Matcher ct = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)").matcher(headers);
					part.contentType = ct.find() ? ct.group(1) : null;
					part.bytes = content;
					parts.add(part);
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---- test hooks: only test code calls these ----

	/** The last SMS code sent to this phone (null when none). */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** Marks the parent with this phone as having paid for video (or not). */
	public void setPaid(String phone, boolean paid) {
		synchronized (store) {
			if (paid) {
				store.paid.add(phone);
			} else {
				store.paid.remove(phone);
			}
		}
	}

	public boolean isPaid(String phone) {
		synchronized (store) {
			return store.paid.contains(phone);
		}
	}

	/** The stored child records (all children), as the server keeps them. */
	public List<JsonObject> records() {
		return copies(store.t("records"));
	}

	public List<JsonObject> suggestions() {
		return copies(store.suggestions);
	}

	public List<JsonObject> participations() {
		return copies(store.t("participations"));
	}

	public List<JsonObject> orders() {
		return copies(store.orders);
	}

	/** Uploaded files by their stored name (avatars and record photos/videos). */
	public Map<String, byte[]> uploadedFiles() {
		synchronized (store) {
			return new LinkedHashMap<String, byte[]>(store.uploads);
		}
	}

	/** A child as stored (nickname, birthday, gender, wishes, icon...), null when unknown. */
	public JsonObject baby(String id) {
		synchronized (store) {
			JsonObject o = store.find("babies", id);
			return o == null ? null : o.deepCopy();
		}
	}

	/** A parent's account (phone, password, babyId...), null when none. */
	public JsonObject user(String phone) {
		synchronized (store) {
			JsonObject o = store.find("users", "phone", phone);
			return o == null ? null : o.deepCopy();
		}
	}

	/** Whether the user has read the notice. */
	public boolean isRead(String userId, String messageId) {
		synchronized (store) {
			return store.reads.contains(userId + ":" + messageId);
		}
	}

	private List<JsonObject> copies(List<JsonObject> list) {
		synchronized (store) {
			List<JsonObject> c = new ArrayList<JsonObject>();
			for (JsonObject o : list) c.add(o.deepCopy());
			return c;
		}
	}
}
